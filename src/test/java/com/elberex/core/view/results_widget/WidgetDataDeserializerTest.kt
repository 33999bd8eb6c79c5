/*
 * Parses widget JSON through a Gson with the widget deserializer registered and checks which data
 * class each shape of input becomes.
 */
package com.elberex.core.view.results_widget

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test

class WidgetDataDeserializerTest {

    private val gson = GsonBuilder()
        .registerTypeAdapter(WidgetData::class.java, WidgetDataDeserializer { Gson() })
        .create()

    private fun parse(json: String): WidgetData = gson.fromJson(json, WidgetData::class.java)

    @Test
    fun personalDataStatusesAreReadAsAnObjectOrAList() {
        val single = parse("""{"status": "check", "comment": "Under review"}""") as PersonalDataStatus
        assertEquals("check", single.status)

        // A one-element array comes back as a WidgetList whose single item is the status object.
        val list = parse("""[{"status": "reject", "comment": "The scan is blurred"}]""") as WidgetList<*>
        val status = list.single() as PersonalDataStatus
        assertEquals("reject", status.status)
        assertEquals("The scan is blurred", status.comment)
    }

    @Test
    fun resultsArriveAsAListOfModuleAmounts() {
        val list = parse("""[{"type": "tests", "amount": {"success": 2, "fail": 1, "not_started": 0}}]""") as WidgetList<*>

        assertEquals(2, (list.single() as ResultData).amount.success)
    }
}
