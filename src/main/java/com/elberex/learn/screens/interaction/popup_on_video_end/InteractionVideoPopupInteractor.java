/*
 * Reads an Interaction by id from InteractionProvider for the popup presenter, which uses its name
 * as the title.
 */
package com.elberex.learn.screens.interaction.popup_on_video_end;

import com.elberex.learn.data.db.providers.training.InteractionProvider;
import com.elberex.learn.data.db.tables.training.Interaction;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class InteractionVideoPopupInteractor extends Interactor {

    private InteractionProvider interactionProvider;

    @Inject
    private InteractionVideoPopupInteractor(InteractionProvider interactionProvider){
        this.interactionProvider = interactionProvider;
    }

    /**
     * The presenter calls getName on the result at once, so the id must exist in the provider.
     */
    public Interaction getInteraction(int id){
        return interactionProvider.getObject(id);
    }

}
