/*
 * Sets up the learning-programs database on top of the shared DAO base class. It gives the
 * database a name, sets its version to 32 and lists the entity classes handed to the base
 * provider. It also offers one lookup that reads a program's name by id. That lookup returns null
 * when the row is absent or the query fails.
 */
package com.elberex.learningprograms

import android.content.Context
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean
import com.elberex.learningprograms.data.db.tables.LongreadPageOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.learningprograms.data.db.tables.MaterialCheckedBean
import com.elberex.learningprograms.data.db.tables.MaterialScormStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadLastPageWatch
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoSettings
import com.elberex.learningprograms.data.db.tables.ProgramOfflineReview
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.screens.android.di.AppContext
import java.sql.SQLException
import javax.inject.Inject

class LearnProgramsDaoProvider @Inject constructor(
  @AppContext context: Context
) : BaseDaoProvider(
  context = context,
  name = "learn_programs_module",
  factory = null,
  version = 32
) {

  /**
   * Builds a new array on each call, holding twenty entity classes.
   */
  override fun getTables(): Array<Class<*>> = arrayOf(
    LearningProgram::class.java,
    LearningProgramsIsNewBean::class.java,
    LearningProgramMaterial::class.java,
    ProgramMaterialOfflineStatistic::class.java,
    LearningProgramMaterialStatistic::class.java,
    MaterialScormStatistic::class.java,
    LearningProgramSection::class.java,
    ProgramMaterialTestQuestion::class.java,
    LearningProgramTestAttempt::class.java,
    ProgramMaterialVideoSettings::class.java,
    InteractionOfflineStatistic::class.java,
    MaterialCheckedBean::class.java,
    LearningProgramStatistic::class.java,
    ProgramMaterialQuestionSection::class.java,
    ProgramMaterialLongreadPage::class.java,
    ProgramReview::class.java,
    ProgramOfflineReview::class.java,
    LongreadPageStatistic::class.java,
    LongreadPageOfflineStatistic::class.java,
    ProgramMaterialLongreadLastPageWatch::class.java
  )

  fun getLearningProgramName(idLearnProgram: Int): String? {
    var returnName: String? = null
    try {
      // Filters on the id column and takes the first match; queryForFirst gives null when no row
      // has that id, so an unknown id yields null rather than an exception.
      val program: LearningProgram? =
        getDao(LearningProgram::class.java).queryBuilder().where().eq("id", idLearnProgram)
          .queryForFirst();
      if (program != null) returnName = program.name
      return returnName
    } catch (e: SQLException) {
      e.printStackTrace()
      return null
    }
  }
}
