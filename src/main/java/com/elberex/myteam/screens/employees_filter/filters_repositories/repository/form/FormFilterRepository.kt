/*
 * Keeps the employee filter's form selections as a tree under a default root, with question nodes
 * keyed by id and answer nodes beneath them that point back through formQuestionId. addRootForm
 * must run first, because insertOrUpdateFilterItem only attaches answers under an existing
 * question. Answers are then found by value and question id. Their state is read per answer or
 * rolled up per question, and it is cleared for one question or for the whole tree.
 */
package com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form

import com.elberex.core.data.FilterState
import com.elberex.core.utils.tree_structure.TreeNode
import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.FilterRepository
import com.elberex.myteam.services.dtos.filter.FilterFormQuestionDto

import javax.inject.Singleton

@Singleton
class FormFilterRepository : FilterRepository<FormFilterRepository.FormFilterBody>() {

    /**
     * Questions are the root's direct children and answers sit one level below them.
     */
    override val items: MultiTreeNode<FormFilterBody> = MultiTreeNode(FormFilterBody())

    /**
     * Matches an answer by its value and formQuestionId anywhere in the tree. If one exists, only
     * its state changes. Otherwise it is added under the question whose id equals formQuestionId,
     * and dropped if no such question exists.
     */
    fun insertOrUpdateFilterItem(value: FormFilterBody?){
        val formAnswerByIdOrNull = getFormAnswerByValueOrNull(value?.value, value?.formQuestionId)

        if(formAnswerByIdOrNull == null){
            val questionNode = fetch().subtrees().find { it.data().id == value?.formQuestionId }
            questionNode?.add(MultiTreeNode(value))
        }
        else{
            // Only state is copied, so the stored answer keeps the id, name and value it was first
            // inserted with.
            formAnswerByIdOrNull.data()?.state = value?.state
        }
    }

    /**
     * Returns null both when no answer matches and when the matching answer has no state.
     */
    fun getStateFormItem(value: String?, formQuestionId: Int?): FilterState?{
        val node = getFormAnswerByValueOrNull(value, formQuestionId)
        return node?.data()?.state
    }

    /**
     * Rolls the answers up to their question and never returns UNDEF. Answers [UNCHECKED, CHECKED]
     * give CHECKED, while a missing question or one with no answers gives UNCHECKED.
     */
    fun getStateRootForm(id: Int?): FilterState?{
        val rootItemNode = fetch().root().subtrees().find { it.data()?.id == id }
        val isAnyChecked = rootItemNode?.subtrees()?.any {
            it.data().state == FilterState.CHECKED
        } ?: return FilterState.UNCHECKED
        return if (isAnyChecked) FilterState.CHECKED else FilterState.UNCHECKED
    }

    /**
     * Skips ids already present, so repeating the same list adds nothing; new questions start
     * UNDEF with null formQuestionId and value.
     */
    fun addRootForm(formQuestions: List<FilterFormQuestionDto>) {
        val rootItems = fetch().root()
        for (formQuestion in formQuestions){
            if(getRootFormByIdOrNull(formQuestion.id) == null){
                rootItems.add(
                    MultiTreeNode(
                        FormFilterBody(
                            formQuestion.id,
                            null,
                            formQuestion.name,
                            null,
                            FilterState.UNDEF
                        )
                    )
                )
            }
        }
    }

    fun getRootFormByIdOrNull(id: Int?): TreeNode<FormFilterBody>? {
        return fetch().root().find { node ->
            node.data().id == id
        }
    }

    private fun getFormAnswerByIdOrNull(id: Int?): TreeNode<FormFilterBody>? {
        return fetch().root().find { node ->
            node.data().formQuestionId == id
        }
    }

    /**
     * Both fields must match, so the same value under two questions counts as two separate
     * answers.
     */
    private fun getFormAnswerByValueOrNull(valueInput: String?, formQuestionId: Int?): TreeNode<FormFilterBody>? {
        return fetch().root().find { node ->
            node.data().value == valueInput && node.data().formQuestionId == formQuestionId
        }
    }

    /**
     * Only this question's answers become UNCHECKED; the question node itself keeps its state, and
     * an unknown id changes nothing.
     */
    fun uncheckFiltersFromRootForm(id: Int){
        fetch().root().subtrees().find { it.data()?.id == id }?.subtrees()?.map { node ->
            node.data().state = FilterState.UNCHECKED
        }
    }

    override fun hasSelectedItems() =
        fetch().root().any { node ->
            node.data().state == FilterState.CHECKED
        }

    /**
     * Unlike uncheckFiltersFromRootForm, this covers every node reached from the root, not just
     * one question's answers.
     */
    fun reset(){
        fetch().root().map { node -> node.data().state = FilterState.UNCHECKED  }
    }

    /**
     * One type serves all levels: questions use id and name, and answers use formQuestionId, value
     * and state.
     */
    class FormFilterBody(
        val id: Int? = -1,
        val formQuestionId: Int? = -1,
        val name: String? = "",
        val value: String? = "",
        var state: FilterState? = FilterState.UNDEF,
    ) {
        /**
         * Only id and name are compared, so bodies differing just in value or state are equal.
         */
        override fun equals(other: Any?): Boolean {
            other as FormFilterBody

            if (id != other.id) return false
            if (name != other.name) return false

            return true
        }

        /**
         * Uses the same two fields as equals, so equal bodies hash alike.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + (name?.hashCode() ?: 0)
            return result
        }
    }
}
