/*
 * Joins OAuth2Presenter, OAuth2AndroidView and OAuth2Interactor into one injected screen, routed
 * by AuthRouter and started with OAuth2Arguments.
 */
package com.elberex.authorization.screens.auth2_screen

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen

import javax.inject.Inject

class OAuth2Screen @Inject constructor(presenter: OAuth2Presenter, view: OAuth2AndroidView, interactor: OAuth2Interactor) : Screen<AuthRouter, OAuth2Presenter, OAuth2AndroidView, OAuth2Interactor, OAuth2Arguments>(presenter, view, interactor)
