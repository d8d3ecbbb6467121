/*
 * Fragment that shows the login layout; its view teardown only defers to the base class.
 */
package com.albevex.login

import com.albevex.core.kotlin.R
import com.albevex.base.ui.BaseFragment

class LoginFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_login

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
