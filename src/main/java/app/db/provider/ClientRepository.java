package app.db.provider;

import app.data.ClientStorage;
import app.model.ClientProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory view of the Clients table, loaded from ClientStorage in the constructor. clients holds
 * the clients that are not deleted (type 0), clientsById every loaded client. add and addAll only
 * change the cache; put also writes the client through the storage (callers pack the tags
 * first).
 */
public class ClientRepository {
  private ClientStorage dao;

  private final List<ClientProfile> clients = new CopyOnWriteArrayList<>();

  private final Map<String, ClientProfile> clientsById = new ConcurrentHashMap<>();

  public ClientRepository(ClientStorage dao) {
    this.dao = dao;
    reload();
  }

  private void reload() {
    clients.clear();
    clientsById.clear();
    for (ClientProfile client : dao.findAll()) {
      if (client.getTagsJson() != null)
        client.unpackTags();
      clientsById.put(client.getId(), client);
      if (!client.isAnonymous())
        clients.add(client);
    }
  }

  public void add(ClientProfile client) {
    synchronized (clients) {
      // A replaced id has its old object removed first, so each id is listed at most once.
      if (client.getId() != null && clientsById.containsKey(client.getId()))
        clients.remove(clientsById.get(client.getId()));
      if (client.getId() != null)
        clientsById.put(client.getId(), client);
      if (!client.isAnonymous())
        clients.add(0, client);
    }
  }

  public void addAll(List<ClientProfile> items) {
    for (ClientProfile client : items) {
      if (client.getTagsJson() != null)
        client.unpackTags();
      add(client);
    }
  }

  /**
   * Writes the client (an id is issued for a new one) and keeps the cache in step.
   */
  public void put(ClientProfile client) {
    dao.insert(client);
    add(client);
  }

  public List<ClientProfile> getClients() {
    return clients;
  }

  public List<ClientProfile> getAll() {
    return new ArrayList<>(clients);
  }

  public Map<String, ClientProfile> getClientsById() {
    return clientsById;
  }

  public ClientProfile findClient(String id) {
    return id == null ? null : clientsById.get(id);
  }

  /**
   * The first client whose phone or second phone equals the given number, or null.
   */
  public ClientProfile findByPhone(String phone) {
    return findByPhone(phone, null);
  }

  /**
   * Like findByPhone(phone), skipping the client with excludedId (the one being edited).
   */
  public ClientProfile findByPhone(String phone, String excludedId) {
    if (phone == null || phone.isEmpty())
      return null;
    for (ClientProfile client : clients) {
      if (excludedId != null && excludedId.equals(client.getId()))
        continue;
      if (phone.equals(client.getPhone()) || phone.equals(client.getAltPhone()))
        return client;
    }
    return null;
  }
}
