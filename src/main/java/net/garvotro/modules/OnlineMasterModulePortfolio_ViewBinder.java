package net.garvotro.modules;

import butterknife.Unbinder;

import x0.b_2;
import x0.c_2;

public final class OnlineMasterModulePortfolio_ViewBinder implements c_2<OnlineMasterModulePortfolio> {
    @Override
    public Unbinder a(b_2 finder, OnlineMasterModulePortfolio target, Object source) {
        // Each call builds a new binder for the given target and source.
        return new OnlineMasterModulePortfolioBinder<>(target, finder, source);
    }
}
