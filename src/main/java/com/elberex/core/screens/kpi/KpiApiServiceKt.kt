/*
 * Holds the default page size for KPI transaction requests.
 */
@file:JvmName("KpiApiServiceKt")

package com.elberex.core.screens.kpi

/**
 * Default value of per_page in kpiTransactions.
 */
val perPageCount = 20
