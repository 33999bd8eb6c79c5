/*
 * Turns an incoming web link into an app Url. The link is first normalised by MainLinkMapper, and
 * its first path segment is read as a company id and dropped. If the whole normalised link matches
 * the configured regex, the next segment selects a module converter: the first in list order whose
 * forType or type matches. When no converter applies, or it yields null, the profile converter is
 * applied to the configured web url instead. Either way, the company id is applied through
 * convertTemplateUrlCompanyId.
 */
package com.elberex.parser

import com.elberex.attestation.deeplinks.AttestationUrlConverter
import com.elberex.core.app.BaseApp
import com.elberex.core.convertTemplateUrlCompanyId
import com.elberex.core.di.WebUrlDeeplinkProvider
import com.elberex.core.di.WebUrlRegExpDeeplinkProvider
import com.elberex.core.isNumber
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter
import com.elberex.core.parser.WebUrlConverter
import com.elberex.discover.deeplinks.DiscoverUrlConverter
import com.elberex.events.deeplinks.EventsUrlConverter
import com.elberex.gift_store.deeplinks.GiftStoreUrlConverter
import com.elberex.info.deeplinks.InfoUrlConverter
import com.elberex.learn.deeplinks.LearnUrlConverter
import com.elberex.learningprograms.deeplinks.LearningProgramUrlConverter
import com.elberex.message_chat.deeplinks.MessagesUrlConverter
import com.elberex.myteam.deeplinks.MyTeamUrlConverter
import com.elberex.profile.deeplinks.ProfileUrlConverter
import com.elberex.rating.deeplinks.RatingUrlConverter
import com.elberex.results.deeplinks.ResultsUrlConverter
import com.elberex.tasks.deeplinks.TasksUrlConverter

class WebUrlConverterImpl : WebUrlConverter {
    /**
     * Both values are resolved lazily from the application assembly on first use, so the app must
     * be set up before convert runs.
     */
    private val webUrl: String by lazy { BaseApp.getApplication().assembly.getInstance(WebUrlDeeplinkProvider::class.java).get() }
    private val webUrlRegExp: Regex by lazy { BaseApp.getApplication().assembly.getInstance(WebUrlRegExpDeeplinkProvider::class.java).get() }

    private val linkMapper = MainLinkMapper()
    private val deeplinkConverters: List<UrlConverter> = listOf(
        ProfileUrlConverter(),
        LearningProgramUrlConverter(),
        LearnUrlConverter(),
        AttestationUrlConverter(),
        DiscoverUrlConverter(),
        ResultsUrlConverter(),
        RatingUrlConverter(),
        MyTeamUrlConverter(),
        EventsUrlConverter(),
        MessagesUrlConverter(),
        GiftStoreUrlConverter(),
        TasksUrlConverter(),
        InfoUrlConverter()
    )

    override fun convert(deeplink: String, state: ApplicationState): Url {
        val processedData: String = linkMapper.map(deeplink)
        var url = Url(processedData)
        var companyId = -1
        // The first path segment is taken as a company id only when numeric; otherwise companyId
        // stays -1 and the segment is still dropped. A link without a path keeps -1.
        if (url.pathSegments.firstOrNull()?.isNumber() == true) {
            companyId = url.pathSegments[0].toInt()
        }
        // Because the first segment is removed, the module name is read at index 0 next; e.g.
        // segments [42, learn, 7] give companyId 42 and name learn.
        if (url.pathSegments.isNotEmpty()) url.pathSegments.removeAt(0)
        if (webUrlRegExp.matches(processedData)) {
            val name = url.pathSegments.firstOrNull()
            val converter =
                deeplinkConverters.firstOrNull { (name != null && it.forType(name)) || it.type == name }
            // A null result falls through to the profile fallback instead of returning here.
            converter?.convertUrlOrDefault(url, state)?.let {
                url = it
                return url.convertTemplateUrlCompanyId(companyId)
            }
        }
        // Fall back to the profile screen of the configured web url
        return (ProfileUrlConverter().convertUrlOrDefault(
            Url(webUrl).also { url ->
                url.pathSegments.removeAt(0)
            }, state
        ) ?: Url(webUrl)).convertTemplateUrlCompanyId(companyId)
    }
}
