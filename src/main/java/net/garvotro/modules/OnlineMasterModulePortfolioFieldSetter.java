package net.garvotro.modules;

import app.db.provider.MasterRepository;

/**
 * Sets the target's photo task callback to the given repository.
 */
public final class OnlineMasterModulePortfolioFieldSetter {
  public static void setPortfolioModel(OnlineMasterModulePortfolio target, MasterRepository portfolioModel) {
    target.photoTaskCallback = portfolioModel;
  }
}
