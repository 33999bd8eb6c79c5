/*
 * Keeps a navigation history as a tree of StackEntry nodes with a current node, and changes it
 * only by building a command and passing it to applyCommand. applyCommand binds the command to the
 * shared NavigationState and asks it to check the move. It then runs the pre-preparing controllers
 * and gives every operator a chance to take the move over. The command navigates only if no
 * operator did, and the post-preparing controllers run last. Entries can carry a mark for
 * back-to-mark jumps and a nested Router, which commands try before this one.
 */
package com.elberex.router;

import com.elberex.dataset.tree.Node;
import com.elberex.router.commands.Back;
import com.elberex.router.commands.BackToMark;
import com.elberex.router.commands.Forward;
import com.elberex.router.commands.NavigationCommand;
import com.elberex.router.commands.Replace;
import com.elberex.router.commands.ReplaceOnContainer;
import com.elberex.router.commands.SetRoot;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

import java.util.LinkedList;
import java.util.List;

public class Router<T> {

    /**
     * Shared with every command through setEnvironment, so commands mutate this object directly.
     */
    private NavigationState<T> state = new NavigationState<T>();
    private List<NavigationOperator<T>> operators = new LinkedList<>();
    /**
     * Run before the operators; their results are ignored, and reapplyAllOperatorsToCurrentState
     * leaves them out.
     */
    private List<NavigationController<T>> prePreparingControllers = new LinkedList<>();
    private List<NavigationController<T>> postPreparingControllers = new LinkedList<>();

    public void forward(T item) {
        if (item == null) {
            throw new NullPointerException("item is null");
        }

        StackEntry<T> entry = new StackEntry<T>(item);

        // An empty history takes the first item as root; otherwise the item is pushed as a child
        // of the current node.
        if (state.isRootEmpty() && state.isCurrentNodeEmpty()) {
            setRoot(entry);
        } else {
            addItem(entry);
        }
    }

    /**
     * Returns false without calling any controller when there is no current node or it is the
     * root. Otherwise returns what applyCommand gives, which is also false when a nested router or
     * an operator took the move.
     */
    public boolean back() {
        if (state.isCurrentNodeEmpty() || state.getCurrentNode().getParent() == null) {
            return false;
        }
        return applyCommand(new Back<T>(), new Navigation<T>());
    }

    /**
     * The entry found here travels only in the Navigation that controllers and operators see;
     * BackToMark searches for the mark again itself, and a null entry still goes through.
     */
    public boolean back(String mark) {
        BackToMark<T> command = new BackToMark<T>(mark);

        StackEntry<T> entry = findEntryByMark(mark);

        return applyCommand(command, new Navigation<T>(entry));
    }

    /**
     * Searches the nested router of the current entry first, recursively, so the deepest match
     * wins. Only if that finds nothing does it walk from this router's current node up through
     * parents comparing marks. Returns null when nothing matches.
     */
    public StackEntry<T> findEntryByMark(String mark) {
        StackEntry<T> entry = null;

        if (!state.isCurrentNodeEmpty()) {
            Router<T> childRouter = getChildRouter();
            if (childRouter != null) {
                entry = childRouter.findEntryByMark(mark);
            }
        }

        if (entry == null) {
            Node<StackEntry<T>> currentNode = state.getCurrentNode();
            while (!state.isEmpty(currentNode) && !mark.equals(currentNode.getData().getMark())) {
                currentNode = currentNode.getParent();
            }

            if (currentNode != null) {
                entry = currentNode.getData();
            }
        }
        return entry;
    }

    /**
     * Needs a current node to exist, as findEntryByMark checks before calling; returns null when
     * the entry or its nested router is absent.
     */
    public Router<T> getChildRouter() {
        StackEntry<T> data = state.getCurrentNode().getData();
        if (data == null) {
            return null;
        }
        if (data.getRouter() == null) {
            return null;
        }
        return data.getRouter();
    }

    public void replace(T item) {
        if (item == null) {
            throw new NullPointerException("item is null");
        }

        StackEntry<T> entry = new StackEntry<T>(item);

        if (state.isCurrentNodeEmpty() && state.isRootEmpty()) {
            setRoot(entry);
        } else {
            replaceItem(entry);
        }
    }

    /**
     * The item is not null-checked here, and ReplaceOnContainer.navigate does nothing. Any effect
     * therefore comes from a nested router taking the command or from operators and controllers
     * reacting to its key.
     */
    public void replaceOnContainer(T item) {
        applyCommand(new ReplaceOnContainer<T>(), new Navigation<T>(new StackEntry<T>(item)));
    }

    /**
     * The mark goes on the current entry, replacing any earlier one; both failures throw
     * NullPointerException with a message.
     */
    public void addMark(String mark) {
        if (mark == null) {
            throw new NullPointerException("mark is null");
        }

        if (state.isCurrentNodeEmpty()) {
            throw new NullPointerException("cant add mark on empty node");
        }

        state.getCurrentNode().getData().setMark(mark);
    }

    /**
     * Once attached, every command first offers itself to this nested router through
     * BaseCommand.checkNavigation.
     */
    public void addRouter(Router<T> router) {
        if (router == null) {
            throw new NullPointerException("router is null");
        }

        if (state.isCurrentNodeEmpty()) {
            throw new NullPointerException("cant add router on empty node");
        }

        state.getCurrentNode().getData().setRouter(router);
    }

    /**
     * Unlike forward and replace, goes through SetRoot even when a history already exists.
     */
    public void setNewRoot(T item) {
        if (item == null) {
            throw new NullPointerException("item is null");
        }
        setRoot(new StackEntry<T>(item));
    }

    public T getRoot() {
        if (state.getHistory().isEmpty()) {
            return null;
        } else {
            StackEntry<T> entry = state.getHistory().getRoot().getData();
            return entry != null ? entry.getItem() : null;
        }
    }

    private void setRoot(StackEntry<T> entry) {
        applyCommand(new SetRoot<T>(), new Navigation<T>(entry));
    }

    public T getCurrentItem() {
        return state.isCurrentNodeEmpty() ? null : state.getCurrentNode().getData().getItem();
    }

    public Node<StackEntry<T>> getCurrentItemNode() {
        return state.isCurrentNodeEmpty() ? null : state.getCurrentNode();
    }

    /**
     * Counts nodes from the current one up through parents, inclusive: with root, A and current B
     * the result is 3; 0 when the current node is null.
     */
    public int getLength() {
        int length = 0;
        Node<StackEntry<T>> currentNode = state.getCurrentNode();
        while (currentNode != null) {
            length++;
            currentNode = currentNode.getParent();
        }
        return length;
    }

    /**
     * Checks only the current node and its ancestors by equals, not other branches; a null item
     * throws once a node with data is reached.
     */
    public boolean has(T item) {
        Node<StackEntry<T>> currentNode = state.getCurrentNode();
        while (currentNode != null) {
            if (currentNode.getData() != null && item.equals(currentNode.getData().getItem())) {
                return true;
            }
            currentNode = currentNode.getParent();
        }
        return false;
    }

    /**
     * Any operator of the same runtime class is dropped first, so adding a second instance of one
     * class replaces the first and moves it to the end.
     */
    public void addOperator(NavigationOperator<T> operator) {
        if (operator == null) {
            throw new NullPointerException("operator is null");
        }
        removeOperatorIfAlreadyAdded(operator);
        operators.add(operator);
    }

    /**
     * Same class-based replacement, but the new operator goes to the front and so sees each
     * command first.
     */
    public void addOperatorBeforeAll(NavigationOperator<T> operator) {
        if (operator == null) {
            throw new NullPointerException("operator is null");
        }
        removeOperatorIfAlreadyAdded(operator);
        operators.add(0, operator);
    }

    public void addPrePreparingController(NavigationController<T> controller) {
        if (controller == null) {
            throw new NullPointerException("controller is null");
        }
        removePrePreparingControllerIfAlreadyAdded(controller);
        prePreparingControllers.add(controller);
    }

    /**
     * Same class-based replacement, inserted at index 0 so it runs before the other pre-preparing
     * controllers.
     */
    public void addPrePreparingControllerToTop(NavigationController<T> controller) {
        if (controller == null) {
            throw new NullPointerException("controller is null");
        }
        removePrePreparingControllerIfAlreadyAdded(controller);
        prePreparingControllers.add(0, controller);
    }

    public void addPostPreparingController(NavigationController<T> controller) {
        if (controller == null) {
            throw new NullPointerException("controller is null");
        }
        removePostPreparingControllerIfAlreadyAdded(controller);
        postPreparingControllers.add(controller);
    }

    public void addPostPreparingControllerToTop(NavigationController<T> controller) {
        if (controller == null) {
            throw new NullPointerException("controller is null");
        }
        removePostPreparingControllerIfAlreadyAdded(controller);
        postPreparingControllers.add(0, controller);
    }

    /**
     * Removes by equals, unlike the add methods, which match by class; an operator not in the list
     * is ignored.
     */
    public void removeOperator(NavigationOperator<T> operator) {
        if (operator == null) {
            throw new NullPointerException("operator is null");
        }
        operators.remove(operator);
    }

    /**
     * Operators are reapplied first, then post-preparing controllers, each in list order.
     */
    public void reapplyAllOperatorsToCurrentState() {
        for (NavigationOperator<T> operator : operators) {
            operator.reapplyToCurrentState(state);
        }
        for (NavigationController<T> controller : postPreparingControllers) {
            controller.reapplyToCurrentState(state);
        }
    }

    private void addItem(StackEntry<T> entry) {
        applyCommand(new Forward<T>(), new Navigation<T>(entry));
    }

    private void replaceItem(StackEntry<T> entry) {
        applyCommand(new Replace<T>(), new Navigation<T>(entry));
    }

    /**
     * Returns true only when the command itself navigated; false when the check did not give Ok or
     * any operator returned Stop.
     */
    public boolean applyCommand(NavigationCommand<T> command, Navigation<T> navigation) {
        command.setEnvironment(state);
        NavigationResult commandResult = command.checkNavigation(navigation);

        // A Stop from the check, including one caused by a nested router handling the command,
        // skips every controller and operator.
        if (commandResult == NavigationResult.Ok) {
            for (NavigationController<T> controller : prePreparingControllers) {
                controller.handle(command.getKey(), state, navigation);
            }

            boolean isNavigationHandled = false;
            // The loop does not break on Stop: every operator sees the command, and a single Stop
            // suppresses navigate.
            for (NavigationOperator<T> operator : operators) {
                if (operator.handleNavigation(command.getKey(), state, navigation) == NavigationResult.Stop) {
                    isNavigationHandled = true;
                }
            }

            if (!isNavigationHandled) {
                command.navigate(navigation);
            }

            // Post-preparing controllers run even when an operator took the move.
            for (NavigationController<T> controller : postPreparingControllers) {
                controller.handle(command.getKey(), state, navigation);
            }

            return !isNavigationHandled;
        }
        return false;
    }

    /**
     * Decrementing i after a removal keeps the index on the element that shifted into its place,
     * so adjacent matches are all removed.
     */
    private void removeOperatorIfAlreadyAdded(NavigationOperator<T> operator) {
        for (int i = 0; i < operators.size(); i++) {
            if (operators.get(i).getClass().equals(operator.getClass())) {
                operators.remove(i);
                i--;
            }
        }
    }

    private void removePrePreparingControllerIfAlreadyAdded(NavigationController<T> controller) {
        for (int i = 0; i < prePreparingControllers.size(); i++) {
            if (prePreparingControllers.get(i).getClass().equals(controller.getClass())) {
                prePreparingControllers.remove(i);
                i--;
            }
        }
    }

    private void removePostPreparingControllerIfAlreadyAdded(NavigationController<T> controller) {
        for (int i = 0; i < postPreparingControllers.size(); i++) {
            if (postPreparingControllers.get(i).getClass().equals(controller.getClass())) {
                postPreparingControllers.remove(i);
                i--;
            }
        }
    }

    public void print() {
        print(state.getHistory().getRoot(), 0);
    }

    public void printGraph() {
        System.out.println("digraph g{");
        printGraphNode(state.getHistory().getRoot(), null);
        System.out.println("}");
    }

    /**
     * Children are printed before their parent, because the parent's depth-and-item line is
     * written after the recursion.
     */
    private void print(Node<StackEntry<T>> node, int k) {
        StringBuilder sb = new StringBuilder();
        if (!state.isEmpty(node)) {
            sb.append(k + ": " + node.getData().getItem().toString());
            for (Node<StackEntry<T>> x : node.getChildren()) {
                print(x, k + 1);
            }
            System.out.println(sb.toString());
        }
    }

    /**
     * Emits one DOT edge per non-root node, from parent name to child name, both taken from
     * toString. The root's line is built but skipped because its parentName is null, and items
     * with equal strings merge into one graph node.
     */
    private void printGraphNode(Node<StackEntry<T>> node, String parentName) {
        StringBuilder sb = new StringBuilder();
        if (!state.isEmpty(node)) {
            sb.append("\"" + parentName + "\"" + " -> " + "\"");
            String name = node.getData().getItem().toString();
            sb.append(name + "\"");
            for (Node<StackEntry<T>> x : node.getChildren()) {
                printGraphNode(x, name);
            }
            if (parentName != null) {
                System.out.println(sb.toString());
            }
        }
    }

    /**
     * Looks only at the history root, not the current node.
     */
    public boolean isEmpty() {
        return state.isRootEmpty();
    }

}
