package cache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import pool.FactoryPools;

final class DigestPoolFactory implements FactoryPools.Factory {

  @Override
  public Object create() {
    try {
      // SHA-256 is required on every Java platform, so this catch is not expected to run.
      return new SafeKeyGenerator.PoolableDigest(MessageDigest.getInstance("SHA-256"));
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
  }
}
