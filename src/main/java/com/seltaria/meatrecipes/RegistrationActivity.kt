/*
 * Hosts a RegistrationFragment and hands it the caller's fromActivity extra as a fragment
 * argument.
 */
package com.seltaria.meatrecipes

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import dil.meat_recipe.R
import account.RegistrationFragment

class RegistrationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)

        val fromActivity = intent.getStringExtra("fromActivity")

        val registrationFragment = RegistrationFragment()
        val bundle = Bundle()
        bundle.putString("fromActivity", fromActivity)
        registrationFragment.arguments = bundle
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores the existing one, and this new instance goes unused.
        if (savedInstanceState == null) fragmentTransaction.replace(R.id.container, registrationFragment).commit()
    }
}
