/*
 * Turns each navigation step into view changes. Opaque screens are shown in a main container, and
 * transparent screens (by view flag or IsTransparentScreen annotation) go into a separate overlay
 * container above the screen beneath them. handleNavigation reads the screen being left from the
 * state's current node, picks the target screen and the container by transparency, and hands every
 * add or remove to the activity's ContainerManager through applyViewChanges. A screen's view is
 * built lazily the first time it is shown, after which its presenter is told the view exists.
 * findParentInState walks up the navigation tree to find what lies under a transparent target.
 */
package com.elberex.screens.android.app.operators;

import android.view.View;
import android.view.ViewGroup;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.Screen;
import com.elberex.screens.android.IsTransparentScreen;
import com.elberex.screens.android.app.activity.BaseModuleActivity;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screen.container.ContainerScreen;
import com.elberex.screens.container_manager.ContainerManager;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * Holds no navigation state of its own: it keeps only the views and manager given at construction,
 * and every call acts on the two containers.
 */
public class AndroidScreenNavigationOperator implements NavigationOperator<Screen> {

    /**
     * Main container for opaque screens; it is also handed to each view when that view is first
     * built.
     */
    private final ViewGroup container;
    private final View progress;
    private final BaseModuleActivity activity;
    /**
     * Overlay container for transparent screens; its last child is the most recently added
     * overlay.
     */
    private final ViewGroup transparentContainer;
    /**
     * Read once from the activity at construction; all view adds and removes go through it.
     */
    private final ContainerManager containerManager;

    public AndroidScreenNavigationOperator(ViewGroup transparentContainer,
                                           ViewGroup container,
                                           View progress,
                                           BaseModuleActivity activity) {
        this.transparentContainer = transparentContainer;
        this.container = container;
        this.progress = progress;
        this.activity = activity;
        this.containerManager = activity.getContainerManager();
    }

    /**
     * Обработка навигации
     *
     * @param key        Тип навигации
     * @param state      Текущее состояние навигации
     * @param navigation Навигация, которую нужно применить к {@code state}
     * @return Результат обработки навигации
     */
    @Override
    public NavigationResult handleNavigation(NavigationKey key,
                                             final NavigationState<Screen> state,
                                             Navigation<Screen> navigation) {
        switch (key) {
            // Only the main container is cleared here; the overlay container is left as it is.
            case NewRoot:
                // отображаем тоже, что и при Forward, но дополнительно очищаем view стек
                container.removeAllViews();

            case Forward:
            case Replace:
                // These flags say whether the screen being left is an overlay and whether its
                // overlay view should stay when the new screen arrives.
                boolean currTransparent = false;
                boolean currSave = false;
                Screen currentScreen = getCurrentScreenOrNull(state);
                if (currentScreen != null) {
                    currTransparent = currentScreen.getView().isTransparent();
                    currSave =  currentScreen.getView().needSaveTranparent();

                    Class<?> cls = currentScreen.getClass();
                    // The annotation overrides the view's flags: its presence makes the screen
                    // transparent, and its save() value replaces needSaveTranparent().
                    if (cls.isAnnotationPresent(IsTransparentScreen.class)) {
                        currTransparent = true;
                        IsTransparentScreen annotation = cls.getAnnotation(IsTransparentScreen.class);
                        if (annotation != null) {
                            currSave = annotation.save();
                        }
                    }
                }

                Screen screen = navigation.getEntry().getItem();
                Presenter presenter = screen.getPresenter();
                AndroidView view = screen.getView();

                boolean justCreate = false;
                // A view is built only once, on its first show, and is given the main container,
                // the progress view and the activity; justCreate marks that first time for the
                // construct and viewCreated calls below.
                if (!view.isConstructed()) {
                    justCreate = true;
                    view.initAndroidView(container, progress, activity);
                }

                // An overlay that is not saved is removed by dropping the overlay container's last
                // child. Example: with two overlays childCount is 2, so removeViewAt(1) drops the
                // one added last.
                if (currTransparent && !currSave) {
                    int childCount = transparentContainer.getChildCount();
                    if (childCount > 0) {
                        transparentContainer.removeViewAt(childCount - 1);
                    }
                }

                boolean isTransparent = view.isTransparent();
                Class<?> cls = screen.getClass();
                // For the new screen only the annotation's presence counts; its save() value is
                // not read here.
                if (cls.isAnnotationPresent(IsTransparentScreen.class)) {
                    isTransparent = true;
                }
                if (isTransparent) {
                    // No replaced screen is passed, so the screen beneath is not handed to the
                    // manager for removal.
                    applyViewChanges(key, screen, null, transparentContainer);
                    // The arguments reached the presenter before the view was built: handed on again now.
                    if (justCreate) {
                        screen.construct();
                    }
                } else {
                    if (currTransparent) {
                        // текущий экран прозрачный, поэтому заменяем экран под ним
                        Node<StackEntry<Screen>> parent = state.getCurrentNode().getParent();
                        applyViewChanges(key, screen, parent.getData().getItem(), container);
                    } else {
                        applyViewChanges(key, screen, currentScreen, container);
                    }
                }

                // viewCreated comes last, after the view has been placed in its container, and
                // only for a view built in this call.
                if (justCreate) {
                    presenter.viewCreated();
                }
                break;

            // Shows the marked entry, or the tree root when the navigation carries no entry, after
            // clearing the main container.
            case BackToMark:
                currentScreen = getCurrentScreenOrNull(state);
                if (currentScreen != null) {
                    boolean isTranparent = currentScreen.getView().isTransparent();
                    cls = currentScreen.getClass();
                    if (cls.isAnnotationPresent(IsTransparentScreen.class)) {
                        isTranparent = true;
                    }
                    if (isTranparent) {
                        // A transparent current screen is first taken out of the overlay
                        // container.
                        applyViewChanges(key, null, currentScreen, transparentContainer);
                    }
                    this.container.removeAllViews();
                    StackEntry<Screen> entry = navigation.getEntry();
                    Screen targetScreen = entry != null ? entry.getItem() : state.getRoot().getData().getItem();
                    isTransparent = targetScreen.getView().isTransparent();
                    Class<?> targetClass = targetScreen.getClass();
                    if (targetClass.isAnnotationPresent(IsTransparentScreen.class)) {
                        isTransparent = true;
                    }
                    // A transparent target goes into the overlay, and the node above it, found by
                    // findParentInState, supplies the screen for the main container; if no such
                    // node is found, the target itself is used there too.
                    if (isTransparent) {
                        applyViewChanges(key, targetScreen, null, transparentContainer);
                        Node<StackEntry<Screen>> stackParentNode = findParentInState(state, targetScreen);

                        if (stackParentNode != null) {
                            targetScreen = stackParentNode.getData().getItem();
                        }
                    }
                    // Runs for every target: the opaque target itself, or the screen beneath a
                    // transparent one.
                    applyViewChanges(key, targetScreen, currentScreen, container);
                }
                break;

            // A transparent current screen is only removed from the overlay container; otherwise
            // the parent is shown in the container that fits its own transparency, a transparent one
            // over the screen under it. With no parent nothing changes.
            case Back:
                currentScreen = getCurrentScreenOrNull(state);
                if (currentScreen != null) {
                    boolean isTranparent = currentScreen.getView().isTransparent();
                    cls = currentScreen.getClass();
                    if (cls.isAnnotationPresent(IsTransparentScreen.class)) {
                        isTranparent = true;
                    }
                    if (isTranparent) {
                        applyViewChanges(key, null, currentScreen, transparentContainer);
                    } else {
                        // With no parent, the current screen is the root and Back changes no
                        // views.
                        Node<StackEntry<Screen>> parent = state.getCurrentNode().getParent();
                        if (parent != null) {
                            screen = parent.getData().getItem();
                            isTransparent = screen.getView().isTransparent();
                            Class<?> parentClass = screen.getClass();
                            if (parentClass.isAnnotationPresent(IsTransparentScreen.class)) {
                                isTransparent = true;
                            }
                            if (isTransparent) {
                                applyViewChanges(key, screen, null, transparentContainer);
                                // Forward from the transparent parent replaced the screen under it: that one comes back.
                                Node<StackEntry<Screen>> under = parent.getParent();
                                if (under != null) {
                                    applyViewChanges(key, under.getData().getItem(), currentScreen, container);
                                }
                            } else {
                                applyViewChanges(key, screen, currentScreen, container);
                            }
                        }
                    }
                }
                break;

            // Only a current screen that is a ContainerScreen can host the new one; for any other
            // screen, or none, this key changes no views.
            case ReplaceOnContainer:
                currentScreen = getCurrentScreenOrNull(state);

                if (currentScreen != null && currentScreen instanceof ContainerScreen) {
                    screen = navigation.getEntry().getItem();

                    ContainerScreen containerScreen = (ContainerScreen) currentScreen;
                    containerScreen.showScreen(screen);
                }
                break;
        }

        // The result is Ok for every key, including a step that changed nothing.
        return NavigationResult.Ok;
    }

    /**
     * Views are left as they are; this operator acts only on navigation steps.
     */
    @Override
    public void reapplyToCurrentState(NavigationState<Screen> state) {
        // do nothing
    }

    /**
     * Reorders the arguments for ContainerManager; callers pass null as the screen to show when
     * they only take a screen off, and null as the replaced screen when they only add an overlay.
     */
    private void applyViewChanges(NavigationKey key, Screen screen, Screen currentScreen, ViewGroup container) {
        containerManager.applyViewChanges(key, container, screen, currentScreen);
    }

    /**
     * Функция для поиска родительского элемента от переданного экрана
     *
     * @param state        состояние дерева навигации
     * @param currentScreen экран для которого ищется родительский элемент
     * @return возвращает ноду, которая является родителем для текущего экрана
     */
    private Node<StackEntry<Screen>> findParentInState(NavigationState<Screen> state, Screen currentScreen) {
        Node<StackEntry<Screen>> currentNode = state.getCurrentNode();

        // With no current node, or a node without data, there is no chain to walk, and that node
        // is returned as it is.
        boolean isNull = currentNode == null || currentNode.getData() == null;

        if (isNull) return currentNode;

        boolean isEquals = currentNode.getData().getItem().equals(currentScreen);

        // Walks upward from the current node and compares items with equals, stopping at a match
        // or at a node that is null or has no data. Example: root→A→B with B current and target A:
        // B does not match, A does, and A's parent, the root, is returned.
        while (!isNull && !isEquals) {
            currentNode = currentNode.getParent();
            isNull = currentNode == null || currentNode.getData() == null;

            if (!isNull) {
                isEquals = currentNode.getData().getItem().equals(currentScreen);
            }
        }

        // A match yields its parent, which is null when the match is the root; no match yields the
        // node where the walk stopped.
        return isEquals ? currentNode.getParent() : currentNode;
    }

    /**
     * Null when the state has no current node or that node has no data; callers read that as there
     * being no screen to leave.
     */
    private Screen getCurrentScreenOrNull(NavigationState<Screen> state) {
        Node<StackEntry<Screen>> currentState = state.getCurrentNode();

        return currentState == null || currentState.getData() == null ? null : currentState.getData().getItem();
    }
}
