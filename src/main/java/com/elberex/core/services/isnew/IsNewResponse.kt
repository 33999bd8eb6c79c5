/*
 * Envelope typed with an ItemIsNew list, which the interactor reads through success.
 */
package com.elberex.core.services.isnew

import com.elberex.core.data.api.BaseElberexBean

class IsNewResponse : BaseElberexBean<List<ItemIsNew>, Any>()
