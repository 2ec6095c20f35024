package app.cache;

import com.seltezo.esrandroid.dalritec.DalriTecServiceReceiver;

/**
 * The singleton component's injector for the group-ride service's broadcast receiver.
 */
public interface CacheInjector {
  void injectDalriTecServiceReceiver(DalriTecServiceReceiver receiver);
}
