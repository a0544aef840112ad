/*
 * Reacts to the archive request's state by switching the progress bar and, once data arrives,
 * showing a dialog of months; RankingDialogClickListener handles the choice with the same month
 * list and records. Loading shows the bar and error hides it, while a null response changes
 * nothing.
 */
package app.quiz

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.dalvelix.tmshero.APIResponse
import com.dalvelix.tmshero.Arch
import com.dalvelix.tmshero.R
import com.dalvelix.tmshero.RanglisteRecyclerViewFragment
import java.text.SimpleDateFormat
import java.util.Calendar

class ArchObserver(private val progressBar: ProgressBar, private val fragment: RanglisteRecyclerViewFragment, private val rankingAdapter: RankAdapter) : Observer<APIResponse<Arch>?> {
    override fun onChanged(response: APIResponse<Arch>?) {
        when (response?.status) {
            APIResponse.ResponseStatus.LOADING -> progressBar.visibility =
                View.VISIBLE
            APIResponse.ResponseStatus.SUCCESS -> {
                progressBar.visibility = View.GONE
                // Observers are removed before the dialog is built, so a later value on archive
                // cannot open the dialog a second time for this view.
                with(fragment.viewModel.archive) { removeObservers(fragment.viewLifecycleOwner) }
                val months = response?.data?.months?.toMutableList()
                val lists = response?.data?.records
                if (null != months && null != lists) {
                    // The current month, formatted in the default locale, is put first, so the
                    // server's months start at index 1 in both the dialog and the listener's list.
                    months.add(0, SimpleDateFormat("MMMM yyyy").format(Calendar.getInstance().time))
                    val context = fragment.requireContext()
                    // This builder is created but never shown
                    AlertDialog.Builder(context)
                    val dialogClickListener = RankingDialogClickListener(
                        fragment,
                        rankingAdapter,
                        lists,
                        months
                    )
                    AlertDialog.Builder(context)
                        .setTitle(context.resources.getString(R.string.arch))
                        .setItems(months.toTypedArray(), dialogClickListener)
                        .create()
                        .show()
                }
            }
            APIResponse.ResponseStatus.ERROR -> progressBar.visibility =
                View.GONE
            else -> {}
        }
    }
}
