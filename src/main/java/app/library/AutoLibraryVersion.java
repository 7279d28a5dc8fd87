/*
 * Immutable LibraryVersion holding a library name and a version, both required to be non-null.
 * Equality and hashing use only those two values, so it equals any LibraryVersion that reports the
 * same pair.
 */
package app.library;

import javax.annotation.Nonnull;

final class AutoLibraryVersion extends LibraryVersion {
  private final String libraryName;
  private final String version;

  AutoLibraryVersion(String libraryName, String version) {
    // A null argument fails here with a NullPointerException, which lets the getters, equals and
    // hashCode use both fields without null checks.
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Override
  @Nonnull
  public String getLibraryName() {
    return libraryName;
  }

  @Override
  @Nonnull
  public String getVersion() {
    return version;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      return this.libraryName.equals(that.getLibraryName())
           && this.version.equals(that.getVersion());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines both fields' hashes by multiply-then-xor, in step with equals, which compares the
    // same two fields.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= libraryName.hashCode();
    h$ *= 1000003;
    h$ ^= version.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "LibraryVersion{"
        + "libraryName=" + libraryName + ", "
        + "version=" + version
        + "}";
  }

}
