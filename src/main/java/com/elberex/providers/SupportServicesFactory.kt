/*
 * Gathers the support-service creators of the feature modules into one lookup table keyed by each
 * creator's type string and hands out a creator on request. The table is built while the factory
 * is constructed, by creating every listed creator and asking it for its type; getCreator then
 * only reads that map.
 */
package com.elberex.providers

import com.elberex.attestation.support_services.AttestationSupportServices
import com.elberex.attestation.support_services.CompetenciesSupportServices
import com.elberex.authorization.support_services.AuthSupportServices
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.core.new_support_services.SupportServicesFactoryInterface
import com.elberex.discover.support_services.DiscoverSupportServices
import com.elberex.events.support_services.EventsSupportServices
import com.elberex.gift_store.support_services.GiftStoreSupportServices
import com.elberex.info.support_services.InfoSupportServices
import com.elberex.learn.support_services.LearnSupportServices
import com.elberex.learningprograms.support_services.LearningProgramSupportServices
import com.elberex.message_chat.support_services.MessageSupportServices
import com.elberex.modules.services.LinkSupportServices
import com.elberex.myteam.support_services.MyTeamSupportServices
import com.elberex.profile.support_services.ProfileSupportServices
import com.elberex.rating.support_services.RatingSupportServices
import com.elberex.results.support_services.CertificatesSupportServices
import com.elberex.results.support_services.KpiSupportServices
import com.elberex.results.support_services.ResultSupportServices
import com.elberex.tasks.support_services.TasksSupportServices

/**
 * Класс отвечающий за создание объектов, которые имеют доступ к данным из других модулей
 *
 */
class SupportServicesFactory : SupportServicesFactoryInterface {
    /**
     * Built once per factory instance and holds 18 creators unless two report the same type, in
     * which case the later one in this argument list replaces the earlier.
     */
    val list: Map<String, SupportServicesCreator> = getCreators(
        AuthSupportServices(),
        AttestationSupportServices(),
        DiscoverSupportServices(),
        EventsSupportServices(),
        GiftStoreSupportServices(),
        InfoSupportServices(),
        LearnSupportServices(),
        LearningProgramSupportServices(),
        MessageSupportServices(),
        MyTeamSupportServices(),
        ProfileSupportServices(),
        RatingSupportServices(),
        ResultSupportServices(),
        CertificatesSupportServices(),
        TasksSupportServices(),
        LinkSupportServices(),
        CompetenciesSupportServices(),
        KpiSupportServices()
        )

    /**
     * Pairs each creator's getType() value with the creator itself; toMap keeps the last pair for
     * a repeated key, so argument order decides which creator wins, and an empty argument list
     * gives an empty map.
     */
    private fun getCreators(vararg creators: SupportServicesCreator): Map<String, SupportServicesCreator> = creators.asList()
        .map { creator ->
            Pair(creator.getType(), creator)
        }.toMap()

    /**
     * Возвращает создателя вспомогательных сервисов по его типу
     *
     * @param type Тип создателя
     * @return Создатель вспомогательных сервисов или null, если тип неизвестен
     */
    override fun getCreator(type: String): SupportServicesCreator? =
        list[type]
}
