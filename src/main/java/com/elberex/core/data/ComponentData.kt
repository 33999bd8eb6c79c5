/*
 * Holds a set of components keyed by their exact runtime class, so an instance carries at most one
 * component of each class and adding another of that class replaces it. Components go in through
 * the constructors, += or, inside an init block, the unary + operator, and come out through get or
 * contains. Equality and hashing look only at the id, type id, uuid and group marker components,
 * so two instances with different other components can still be equal.
 */
package com.elberex.core.data

/**
 * Keeps the passed map itself, not a copy, so later changes through either reference are seen by
 * both.
 */
class ComponentData(val data: HashMap<Class<*>, Any> = HashMap()) {

    /**
     * The block runs with this instance as receiver, so it can write +CountComponent(3) and the
     * member unaryPlus stores it.
     */
    constructor(init: ComponentData.() -> Unit) : this(HashMap()) {
        init.invoke(this)
    }

    /**
     * Items of the same class overwrite earlier ones: ComponentData(CountComponent(1),
     * CountComponent(2)) keeps only the count of 2.
     */
    constructor(vararg items: Any) : this(HashMap()) {
        for (i in items) this += i
    }

    /**
     * Looks up by T's exact class, so a component stored as a subclass of T is not found; returns
     * null when nothing is stored.
     */
    inline fun <reified T : Any> get(): T? = data.get(T::class.java) as? T

    inline operator fun <reified T : Any> get(cls: Class<T>): T? = data.get(cls) as? T

    /**
     * The key is the item's runtime class, never a supertype or interface it implements.
     */
    operator fun plusAssign(item: Any) {
        data[item.javaClass] = item
    }

    /**
     * Removes whatever component shares the item's class, not only this exact instance.
     */
    operator fun minusAssign(item: Any) {
        this -= item.javaClass
    }

    operator fun minusAssign(item: Class<*>) {
        data.remove(item)
    }

    /**
     * Declared as a member extension, so it can only be called where a ComponentData is in scope
     * as receiver; null values are skipped.
     */
    operator fun <T : Any> T?.unaryPlus() {
        if (this != null) this@ComponentData.plusAssign(this)
    }

    operator fun <T : Any> T?.unaryMinus() {
        if (this != null) this@ComponentData.minusAssign(this)
    }

    /**
     * Entries appear in HashMap iteration order, not insertion order, for example
     * [CountComponent(...), DescriptionComponent(...)].
     */
    override fun toString(): String {
        val result = data.map { it.key.simpleName + "(" + it.value.toString() + ")" }
        return result.toString()
    }

    /**
     * Tests only whether a component of obj's class is present; the stored value need not equal
     * obj.
     */
    fun contains(obj: Any) = data.containsKey(obj.javaClass)

    /**
     * Identity covers only id, type id, uuid and group marker; all other components are ignored. An
     * instance without an id is equal only to itself.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ComponentData) return false
        val thisId = (this.data[IdComponent::class.java] as? IdComponent)?.id
        val otherId = (other.data[IdComponent::class.java] as? IdComponent)?.id

        val thisTypeId = (this.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId
        val otherTypeId = (other.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId

        val thisUuid = (this.data[UuidComponent::class.java] as? UuidComponent)?.uuid
        val otherUuid = (other.data[UuidComponent::class.java] as? UuidComponent)?.uuid

        val thisGroupIndicator = this.data[IsGroupComponent::class.java] as? IsGroupComponent
        val otherGroupIndicator = other.data[IsGroupComponent::class.java] as? IsGroupComponent

        // Two instances with id 5, equal type ids, no uuid and no group marker compare equal; if
        // either has no id the result is false.
        return  thisId != null && otherId != null &&
                thisId == otherId &&
                thisTypeId == otherTypeId &&
                thisUuid == otherUuid &&
                thisGroupIndicator == otherGroupIndicator
    }

    /**
     * Mixes in constant class hashes; the
     * IsGroupComponent term adds the class hash whether or not a group marker is present.
     */
    override fun hashCode(): Int {
        // A missing id or type id contributes 0, so instances lacking both still hash consistently
        // with equals.
        var result = (this.data[IdComponent::class.java] as? IdComponent)?.id ?: 0
        result = 31 * result + ((this.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId ?: 0)
        result = 31 * result + ((this.data[UuidComponent::class.java] as? UuidComponent)?.uuid.hashCode())
        result = 31 * result + IsGroupComponent::class.java.hashCode()
        result = 31 * result + ComponentData::class.java.hashCode()
        return result
    }

    /**
     * True only when a value is stored under cls and it casts to T.
     */
    inline fun <reified T> contains(cls: Class<T>) = (data[cls] as? T) != null
}
