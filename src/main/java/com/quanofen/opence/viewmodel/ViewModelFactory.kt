/*
 * Creates the app's view models for ViewModelProvider, giving each one a new Repository built
 * around the single ApiService passed in.
 */
package com.quanofen.opence.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quanofen.opence.repository.Repository
import com.quanofen.opence.rest.ApiService

class ViewModelFactory(private val apiService: ApiService) : ViewModelProvider.Factory {
    // Pour retourner la bonne viewModel
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {


        // A branch matches when modelClass is that view model's class or one of its supertypes, so
        // the new object is an instance of modelClass and the unchecked cast to T holds; any other
        // class throws IllegalArgumentException.
        return when {
            modelClass.isAssignableFrom(LoginViewModel::class.java) -> LoginViewModel(Repository(apiService)) as T
            modelClass.isAssignableFrom(ActuViewModel::class.java) -> ActuViewModel(Repository(apiService)) as T
            modelClass.isAssignableFrom(NotificationViewModel::class.java) -> NotificationViewModel(Repository(apiService)) as T
            modelClass.isAssignableFrom(ContactViewModel::class.java) -> ContactViewModel(Repository(apiService)) as T
            modelClass.isAssignableFrom(ProfilViewModel::class.java) -> ProfilViewModel(Repository(apiService)) as T
            else -> throw IllegalArgumentException("Unknown class name")
        }
    }
}
