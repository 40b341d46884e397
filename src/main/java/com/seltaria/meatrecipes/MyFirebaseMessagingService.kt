/*
 * Messaging service that keeps all Firebase handling and overrides nothing.
 */
package com.seltaria.meatrecipes

import com.google.firebase.messaging.FirebaseMessagingService

class MyFirebaseMessagingService : FirebaseMessagingService()
