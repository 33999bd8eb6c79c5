/*
 * Starts a module in a Module history. Once the state's root has any child, the current node is
 * replaced through Replace; before that, the module is appended as a child of the current node.
 * The module manager is only passed on to copies made by constructSelf.
 */
package com.elberex.router.commands;

import com.elberex.dataset.tree.Node;
import com.elberex.modules.Module;
import com.elberex.modules.ModuleManager;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;

public class StartModule extends Forward<Module> {

    private ModuleManager moduleManager;

    public StartModule(ModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    @Override
    public void navigate(Navigation<Module> navigation) {
        if (state.getRoot().getChildren().size() > 0) {
            Replace<Module> command = new Replace<Module>();
            command.setEnvironment(state);
            command.navigate(navigation);
        } else {
            Node<StackEntry<Module>> node = new Node<StackEntry<Module>>(navigation.getEntry(), state.getCurrentNode());
            state.getCurrentNode().getChildren().add(node);
            state.changeCurrentNodeTo(node);
        }
    }

    @Override
    public NavigationCommand<Module> constructSelf() {
        return new StartModule(moduleManager);
    }
}
