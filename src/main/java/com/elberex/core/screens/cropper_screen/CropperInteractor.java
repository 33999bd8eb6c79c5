/*
 * Interactor for the cropper screen. It receives a UserStorage by injection, keeps it in a final
 * field and declares no operations of its own.
 */
package com.elberex.core.screens.cropper_screen;

import com.elberex.core.data.user.UserStorage;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class CropperInteractor extends Interactor {
    private final UserStorage userStorage;

    @Inject
    public CropperInteractor(UserStorage userStorage) {
        this.userStorage = userStorage;
    }
}
