/*
 * Static setters that each write one dependency into a package-visible field of a
 * MasterEditPresenter, one setter per field across twelve repositories, DAOs and API objects. No
 * setter reads the presenter or checks its argument, so a null argument is stored as null and a
 * later call overwrites the earlier value. Nothing here orders the calls, so every field the
 * presenter reads must have been set by some setter first. Parameter names do not follow the field
 * types; which field is written is fixed by each method body.
 */
package app.presenter;

import api.ApiService;
import app.data.EventDao;
import app.data.ImageUploadDao;
import app.data.MasterDao;
import app.data.RemindersDao;
import app.data.ReviewsDao;
import app.data.SentSmsDao;
import app.data.ServicesDao;
import app.db.provider.ClientRepository;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;
import api.RequestExecutor;

/**
 * Holds only static methods and keeps no state, so any number of presenters can be filled through
 * it.
 */
public final class EntryFieldInjector {
    public static void injectCallback(MasterEditPresenter instance, ClientRepository callback) {
        instance.clientRepository = callback;
    }

    public static void injectListener(MasterEditPresenter instance, MasterRepository listener) {
        instance.masterRepository = listener;
    }

    public static void injectHolder(MasterEditPresenter instance, ItemCache holder) {
        instance.itemCache = holder;
    }

    public static void injectSource(MasterEditPresenter instance, EventDao source) {
        instance.eventDao = source;
    }

    public static void injectSink(MasterEditPresenter instance, ImageUploadDao sink) {
        instance.imageUploadDao = sink;
    }

    public static void injectMapper(MasterEditPresenter instance, MasterDao mapper) {
        instance.masterDao = mapper;
    }

    public static void injectRepository(MasterEditPresenter instance, RequestExecutor repository) {
        instance.requestExecutor = repository;
    }

    public static void injectService(MasterEditPresenter instance, ApiService service) {
        instance.apiService = service;
    }

    public static void injectStore(MasterEditPresenter instance, RemindersDao store) {
        instance.remindersDao = store;
    }

    public static void injectCache(MasterEditPresenter instance, ReviewsDao cache) {
        instance.reviewsDao = cache;
    }

    public static void injectProvider(MasterEditPresenter instance, SentSmsDao provider) {
        instance.sentSmsDao = provider;
    }

    public static void injectFactory(MasterEditPresenter instance, ServicesDao factory) {
        instance.servicesDao = factory;
    }
}
