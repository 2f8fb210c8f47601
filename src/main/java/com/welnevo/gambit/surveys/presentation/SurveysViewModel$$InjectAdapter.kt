/*
 * Builds and injects SurveysViewModel through Dagger's Binding and Linker classes. attach must run
 * first: it requests bindings for SurveysService, DefaultPreferencesService and ViewModel's
 * members, and the lateinit fields stay unset until then. get creates the model with its
 * no-argument constructor and passes it to injectMembers. injectMembers assigns the two services
 * and then lets the supertype binding inject the inherited members.
 */
package com.welnevo.gambit.surveys.presentation

import androidx.lifecycle.ViewModel
import com.welnevo.gambit.services.DefaultPreferencesService
import com.welnevo.gambit.surveys.domain.SurveysService
import dagger.internal.Binding
import dagger.internal.Linker

class `SurveysViewModel$$InjectAdapter` : Binding<SurveysViewModel>("com.welnevo.gambit.surveys.presentation.SurveysViewModel", "members/com.welnevo.gambit.surveys.presentation.SurveysViewModel", false, SurveysViewModel::class.java) {
    
    private lateinit var surveysService: Binding<SurveysService>

    
    private lateinit var mPreferences: Binding<DefaultPreferencesService>

    
    private lateinit var supertype: Binding<ViewModel>

    override fun attach(linker: Linker) {
        // If a binding comes back null, attach returns early, and this field and the later ones
        // stay uninitialized.
        surveysService = linker?.requestBinding("com.welnevo.gambit.surveys.domain.SurveysService", SurveysViewModel::class.java, `SurveysViewModel$$InjectAdapter`::class.java.classLoader) as Binding<SurveysService>? ?: return
        mPreferences = linker?.requestBinding("com.welnevo.gambit.services.DefaultPreferencesService", SurveysViewModel::class.java, `SurveysViewModel$$InjectAdapter`::class.java.classLoader) as Binding<DefaultPreferencesService>? ?: return
        // The "members/" key asks for injection of ViewModel's members, not for a provider of a
        // ViewModel.
        supertype = linker?.requestBinding("members/androidx.lifecycle.ViewModel", SurveysViewModel::class.java, `SurveysViewModel$$InjectAdapter`::class.java.classLoader, false, true) as Binding<ViewModel>? ?: return
    }

    /**
     * All three bindings are reported as members-injection dependencies, and getBindings is left
     * empty.
     */
    override fun getDependencies(getBindings: MutableSet<Binding<*>>, injectMembersBindings: MutableSet<Binding<*>>) {
        injectMembersBindings.add(surveysService)
        injectMembersBindings.add(mPreferences)
        injectMembersBindings.add(supertype)
    }

    override fun get(): SurveysViewModel {
        val result = SurveysViewModel()
        injectMembers(result)
        return result
    }

    override fun injectMembers(target: SurveysViewModel) {
        target.surveysService = surveysService.get()
        target.mPreferences = mPreferences.get()
        // Runs after this class's own fields are set.
        supertype.injectMembers(target)
    }
}
