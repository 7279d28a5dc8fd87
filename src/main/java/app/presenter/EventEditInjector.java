/*
 * Static helpers that set each collaborator of EventEditPresenter by assigning its package-private
 * field directly. They take one instance and leave the other fields alone, and they must sit in
 * the presenter's package to reach those fields.
 */
package app.presenter;

import app.data.ClientBalanceStorage;
import app.data.ClientStorage;
import app.data.EventDao;
import app.data.ImageUploadDao;
import app.data.MasterDao;
import app.data.ReminderStorage;
import app.db.provider.ClientRepository;
import app.db.provider.EventCache;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;

/**
 * No instance state is kept here; each method only writes the given value into the matching
 * presenter field, so any field that is never assigned stays null in the presenter.
 */
public final class EventEditInjector {

	public static void injectBalanceSaver(EventEditPresenter presenter, ClientBalanceStorage balanceSaver) {
		presenter.balanceStorage = balanceSaver;
	}

	public static void injectClientSaver(EventEditPresenter presenter, ClientStorage clientSaver) {
		presenter.clientStorage = clientSaver;
	}

	public static void injectEventRepo(EventEditPresenter presenter, EventCache eventRepo) {
		presenter.eventCache = eventRepo;
	}

	public static void injectClientRepo(EventEditPresenter presenter, ClientRepository clientRepo) {
		presenter.clientRepository = clientRepo;
	}

	public static void injectMasterRepo(EventEditPresenter presenter, MasterRepository masterRepo) {
		presenter.masterRepository = masterRepo;
	}

	public static void injectServiceRepo(EventEditPresenter presenter, ItemCache serviceRepo) {
		presenter.serviceCache = serviceRepo;
	}

	public static void injectReminderSaver(EventEditPresenter presenter, ReminderStorage reminderSaver) {
		presenter.reminderStorage = reminderSaver;
	}

	public static void injectEventSaver(EventEditPresenter presenter, EventDao eventSaver) {
		presenter.eventDao = eventSaver;
	}

	public static void injectFileSaver(EventEditPresenter presenter, ImageUploadDao fileSaver) {
		presenter.imageUploadDao = fileSaver;
	}

	public static void injectMasterSaver(EventEditPresenter presenter, MasterDao masterSaver) {
		presenter.masterDao = masterSaver;
	}

}
