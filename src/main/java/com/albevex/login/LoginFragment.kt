package com.albevex.login

import com.albevex.core.kotlin.R
import com.albevex.core.kotlin.platform.BaseFragment

class LoginFragment : BaseFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_login

    /**
     * Only delegates to the base class; no extra teardown here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
