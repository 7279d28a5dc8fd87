/*
 * Static setters that assign SupportTicketManager's package-private ticket store and loader fields
 * directly from the same package.
 */
package app.presenter;

import api.RequestExecutor;
import app.data.SupportDao;

/**
 * Binder for injecting SupportTicketManager dependencies
 */
public final class SupportTicketManagerBinder {
  public static void injectTicketStore(SupportTicketManager supportTicketManager, SupportDao supportDao_) {
    supportTicketManager.ticketStore = supportDao_;
  }

  public static void injectLoader(SupportTicketManager supportTicketManager, RequestExecutor requestExecutor_) {
    supportTicketManager.loader = requestExecutor_;
  }
}
