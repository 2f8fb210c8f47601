package com.welnevo.gambit.fragment.alerts.settings

import androidx.lifecycle.ViewModel
import com.welnevo.gambit.services.UserInfoService
import com.squareup.otto.Bus
import dagger.internal.Binding
import dagger.internal.Linker

/**
 * InjectAdapter for [AlertSettingsDialogViewModel]
 */
class `AlertSettingsDialogViewModel$$InjectAdapter` : Binding<AlertSettingsDialogViewModel>("com.welnevo.gambit.fragment.alerts.settings.AlertSettingsDialogViewModel", "members/com.welnevo.gambit.fragment.alerts.settings.AlertSettingsDialogViewModel",
	false, AlertSettingsDialogViewModel::class.java) {
	/**
	 * These are assigned in attach; calling get or injectMembers before attach fails on the
	 * uninitialized lateinit fields.
	 */
	private lateinit var userInfoService:  Binding<UserInfoService>
	private lateinit var bus:  Binding<Bus>
	
	private lateinit var supertype:  Binding<ViewModel>

	/**
	 * Requests the bindings for the injected fields and the [ViewModel] supertype from the linker.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun attach(linker: Linker) {
		userInfoService = linker.requestBinding("com.welnevo.gambit.services.UserInfoService",
			AlertSettingsDialogViewModel::class.java, `AlertSettingsDialogViewModel$$InjectAdapter`::class.java.classLoader) as Binding<UserInfoService>? ?: return
		bus = linker.requestBinding("com.squareup.otto.Bus",
			AlertSettingsDialogViewModel::class.java, `AlertSettingsDialogViewModel$$InjectAdapter`::class.java.classLoader) as Binding<Bus>? ?: return
		supertype = linker.requestBinding("members/androidx.lifecycle.ViewModel",
			AlertSettingsDialogViewModel::class.java, `AlertSettingsDialogViewModel$$InjectAdapter`::class.java.classLoader, false, true) as Binding<ViewModel>? ?: return
	}

	/**
	 * Adds the bindings used for member injection to `injectMembersBindings`.
	 */
	override fun getDependencies(getBindings: MutableSet<Binding<*>>, injectMembersBindings: MutableSet<Binding<*>>) {
		// All three are member-injection dependencies; nothing is added to getBindings because
		// construction takes no arguments.
		injectMembersBindings.add(userInfoService);
		injectMembersBindings.add(bus);
		injectMembersBindings.add(supertype);
	}

	/**
	 * Returns a fully injected instance of this binding's key.
	 */
	override fun get(): AlertSettingsDialogViewModel {
		// The view model has a no-arg constructor, so construction needs no bindings and all work
		// happens in field injection.
		return AlertSettingsDialogViewModel().also {
			injectMembers(it)
		}
	}

	/**
	 * Injects the annotated fields of `modelController` and then its supertype's members.
	 */
	override fun injectMembers(modelController: AlertSettingsDialogViewModel) {
		modelController.userInfoService = userInfoService.get()
		modelController.bus = bus.get()
		
		// Own fields are set first, then the supertype's members are injected.
		supertype.injectMembers(modelController)
	}
}
