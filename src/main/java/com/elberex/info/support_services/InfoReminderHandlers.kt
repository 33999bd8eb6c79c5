/*
 * Turns a reminder type and id into the title and deeplink a reminder shows. The title and the
 * formatter arguments are chosen by type, then formatted with a new InfoFormatter into
 * ReminderParams. The other handler methods do nothing, and isTypeForModule answers false for
 * every type.
 */
package com.elberex.info.support_services

import com.elberex.ReminderManager
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.data.Reminder
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.deeplinks.InfoFormatter
import com.elberex.info.deeplinks.InfoFormatterArguments

class InfoReminderHandlers(val moduleId:Int): ReminderHandler {

    /**
     * These keys are the reminder types matched in getObjectForType.
     */
    companion object{
        const val NEW_INFO_CATALOG = "new_info"
        const val NEW_INFO_INTERACTIVE = "new_interactive"
        const val NEW_INFO_MATERIAL = "new_info_material"
    }

    override fun isTypeForModule(type: String): Boolean {
        return false
    }

    override fun getObjectForType(type: String?, id: Int): ReminderParams {
        val dataProvider = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)
        // The title starts as the category name for this id, even for material reminders. It is
        // replaced only when a material with this id has a non-null title.
        var name = dataProvider.getCategoryName(id)
        // A null or unknown type falls to else, which carries only the module id.
        val deeplink = when(type){
            // The id's position marks its kind: a catalog id goes second, a material id third and
            // an interactive id fourth.
            NEW_INFO_CATALOG-> InfoFormatterArguments(moduleId,id)
            NEW_INFO_INTERACTIVE-> InfoFormatterArguments(moduleId,null,null,id)
            NEW_INFO_MATERIAL->{
                val materialName = dataProvider.getMaterialsById(id).firstOrNull()?.title
                if(materialName != null){
                    name = materialName
                }
                // For type new_info_material with id 7, this gives
                // InfoFormatterArguments(moduleId, id of 7's hierarchy, or null if none, 7).
                val categoryId = dataProvider.getHierarchyByMaterialId(id)?.id
                InfoFormatterArguments(moduleId,categoryId,id)
            }
            else-> InfoFormatterArguments(moduleId)
        }
        return ReminderParams(name,InfoFormatter().format(deeplink))
    }

    override fun registerPeriodsWithType(type: String, periods: List<Reminder>) {

    }

    override fun attachReminder(manager: ReminderManager) {

    }

    override fun updateLocalDataState() {

    }
}
