package net.garvotro.modules;

import app.db.provider.MasterRepository;

/**
 * Sets the target's portfolio model to the given repository.
 */
public final class OnlineMasterModulePortfolioFieldSetter {
  public static void setPortfolioModel(OnlineMasterModulePortfolio target, MasterRepository portfolioModel) {
    target.portfolioModel = portfolioModel;
  }
}
