package com.elberex.learn.data.db.providers.training

import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.tables.training.MaterialInfo
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

class MaterialInfoProvider @Inject constructor(@LearnDao daoProvider: DaoProvider) :
    DaoExtender<Int, MaterialInfo>(daoProvider, MaterialInfo::class.java) {


    /**
     * Возвращает объект связи материала и пользователя,
     * создавая и сохраняя его, если он ещё не существует
     *
     * @param id идентификатор материала
     *
     * @return объект связи материала и пользователя
     */
    fun getMaterialInfo(id: Int): MaterialInfo = getObject(id) ?: MaterialInfo(id, 0).also(::addObject)

    /**
     * Failures are only logged, so the caller cannot tell whether the row was saved.
     */
    fun updateMaterialInfo(materialInfo: MaterialInfo) {
        try {
            dao.update(materialInfo)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
