package net.garvotro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import adapter.ClientsAdapter2;

import app.presenter.ClientListPresenter;
import app.ui.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import listeners.ItemClickListener;

/**
 * List of all clients, opened from the drawer. A tap opens the client's profile, the button adds a
 * new client; the list is read again when the profile screen returns.
 */
public class ClientsActivity extends BaseActivity implements ItemClickListener {

    /**
     * Request code of the client profile screen.
     */
    private static final int REQUEST_CLIENT = 104;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.fab)
    FloatingActionButton fabAddClient;

    private ClientListPresenter clientStore;
    private ClientsAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clients);
        ButterKnife.bind(this);
        setupToolbar(toolbar, R.string.string_all_clients);

        clientStore = new ClientListPresenter(this);
        clientStore.resetToAll();
        adapter = new ClientsAdapter2(clientStore, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.fab)
    public void fabClick(View view) {
        startActivityForResult(new Intent(this, ClientProfileActivity.class), REQUEST_CLIENT);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, ClientProfileActivity.class);
        intent.putExtra("clientsEntityId", clientStore.getVisibleClients().get(position).getId());
        startActivityForResult(intent, REQUEST_CLIENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile may have added, changed or deleted a client.
        if (requestCode == REQUEST_CLIENT && resultCode == RESULT_OK) {
            clientStore.refreshLabels();
            clientStore.resetToAll();
            adapter.notifyDataSetChanged();
        }
    }
}
