package com.elberex.core.data.api

/**
 * Структура Elberex Api
 * @see ElberexBean
 * @param R тип данных response
 * @param A тип данных error.log
 */
open class BaseMetaElberexBean<R : SuccessBean, A> : BaseElberexBean<R, A> {
    /**
     * The no-argument constructor leaves both response and error unset.
     */
    constructor()

    constructor(response: R) : super(response)
    constructor(error: ErrorBean<A>) : super(error)
    /**
     * Carries a response and an error together when the server sends both fields.
     */
    constructor(response: R, error: ErrorBean<A>) : super(response, error)
}
