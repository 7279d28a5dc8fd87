/*
 * Lists every class whose dependencies come from the shared graph through fields rather than
 * constructor arguments. Such a class has its @Inject fields set only after it passes itself to
 * the matching inject overload. The overload is chosen by the argument's static type, so a new
 * injected class needs its own overload here.
 */
package di;

import app.presenter.BookingScheduler;
import app.presenter.CaleventPresenter;
import app.presenter.ClientListPresenter;
import app.presenter.ClientProfilePresenter;
import app.presenter.ClientsAnalyticsPresenter;
import app.presenter.EventEditPresenter;
import app.presenter.LedgerPresenter;
import app.presenter.LoginPresenter;
import app.presenter.MasterEditPresenter;
import app.presenter.RegistrationHelper;
import app.presenter.ReportsPresenter;
import app.presenter.SupportTicketManager;
import app.presenter.UnitListManager;
import app.sync.EventBus;
import app.sync.SyncManager;
import app.util.EntityCache;
import app.util.PhotoManager;
import app.util.ServiceRegistry;
import app.util.SessionManager;
import net.garvotro.modules.OnlineMasterModulePortfolio;
import net.garvotro.modules.OnlineMasterModuleSettings;

/**
 * The dependency graph: each inject method fills the @Inject fields of the object passed in.
 */
public interface AppComponent {
    void inject(ServiceRegistry serviceRegistry);

    void inject(ClientListPresenter clientListPresenter);

    void inject(ClientProfilePresenter clientProfilePresenter);

    void inject(RegistrationHelper registrationHelper);

    void inject(EventEditPresenter eventEditPresenter);

    void inject(SyncManager syncManager);

    void inject(SessionManager sessionManager);

    void inject(EntityCache entityCache);

    void inject(LoginPresenter loginPresenter);

    void inject(UnitListManager unitListManager);

    void inject(BookingScheduler bookingScheduler);

    void inject(LedgerPresenter ledgerPresenter);

    /**
     * Classes from a separate package tree are injected from the same graph as the app's
     * presenters.
     */
    void inject(OnlineMasterModuleSettings onlineMasterModuleSettings);

    void inject(EventBus eventBus);

    void inject(ReportsPresenter reportsPresenter);

    /**
     * Like the settings module above, this class lies outside the app packages but shares the same
     * graph.
     */
    void inject(OnlineMasterModulePortfolio onlineMasterModulePortfolio);

    void inject(CaleventPresenter caleventPresenter);

    void inject(PhotoManager photoManager);

    void inject(MasterEditPresenter masterEditPresenter);

    void inject(SupportTicketManager supportTicketManager);

    void inject(ClientsAnalyticsPresenter clientsAnalyticsPresenter);
}
