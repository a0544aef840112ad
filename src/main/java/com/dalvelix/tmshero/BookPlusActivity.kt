/*
 * Opens a quest whose id comes from the app link's last path segment or, failing that, the quest
 * extra. The view model loads it, and the callback either moves from the loading screen to the
 * quest screen or shows a no-internet dialog. Leaving takes two back presses.
 */
package com.dalvelix.tmshero

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.quiz.QuizViewModel2
import app.callbacks.PasswordResetListener

class BookPlusActivity : AppCompatActivity() {
    lateinit var bookPlusViewModel:QuizViewModel2
    lateinit var navController: NavController
    var backPressedOnce:Boolean = false

    /**
     * Runs at construction, before onCreate inflates any layout. The flag is process-wide, so it
     * holds for other activities too.
     */
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * Back press
     */

    override fun onBackPressed() {
       handleBackPress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_plus)

        bookPlusViewModel = ViewModelProvider(this).get(QuizViewModel2::class.java)

        val navHost = supportFragmentManager.findFragmentById(R.id.bookPlusNavHost) as NavHostFragment
        navController = navHost.navController

        var uniqueID:String? = null;
        val appLinkData = intent.data
        if ((appLinkData != null) && (appLinkData.pathSegments != null)){
            // A link whose path ends in /quests/abc yields "abc"; last() throws
            // NoSuchElementException when the path has no segments.
            uniqueID = appLinkData.pathSegments.last()
        }

        if(uniqueID == null) {
            uniqueID = intent.getStringExtra("quest")
        }

        // A null QuestInfo stands for a failed load. The same path shows the dialog directly when
        // no id was found.
        val onQuestLoaded = fun(questInfo:QuestInfo?){
            if(questInfo != null){
                navController.navigate(R.id.action_bookLoadingFragment_to_bookPlusFragment)
            }else {
                AppAlertBuilder(this)
                    .noInternetDialog(PasswordResetListener(this))
                    .show()
            }
        }

        if(uniqueID != null){
            bookPlusViewModel.prepareBookPlus2(uniqueID,onQuestLoaded)
        }else {
            onQuestLoaded(null)
        }

        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
    }

    fun handleBackPress(){
        // The flag has no timeout: after the toast, the next back press at any later time finishes
        // the activity.
        if(!backPressedOnce){
            Toast.makeText(this, resources.getString(R.string.sure_back), Toast.LENGTH_SHORT).show()
            backPressedOnce = true
        }else {
            backPressedOnce = false
            finish()
        }
    }
}
