/*
 * Three-state result for a material: not passed yet, failed, or passed.
 */
package com.elberex.core.data

enum class MaterialStatus(){
    NOT_PASSED_YET,
    FAILED,
    PASSED
}
