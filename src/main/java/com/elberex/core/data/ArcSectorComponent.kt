package com.elberex.core.data

import com.elberex.core.view.SectorItemWithoutContext

/**
 * Компонент-контейнер для радиальной диаграммы
 */
class ArcSectorComponent(val percents: Array<SectorItemWithoutContext>, val max : Int)
