package app.quiz;

import java.util.List;

/**
 * The question database's DAO (implemented by RowAccessorImpl); its fl rows can also be read
 * column by column through {@link RowAccessor.RowAccessors}.
 */
public interface QuestionDao extends RowAccessor {
  FlQuestion getFlQuestion(int id);
  /**
   * minIncrement is added to the highest solved count to give the cut-off.
   */
  IntPair getQuestion(int minIncrement);
  Integer getQuestionId(int minFlIncrement);
  void incrementFlSolved(int id);
  void resetFlSolved();
  void resetSfSolved();
  List<String> names();
  List<String> krankheit();
  List<String> eigenschaft();
  List<JobTitle> berufe();
  /**
   * Picks an fl set, counts it as picked and returns its id.
   */
  int learnIndex();
}
