package cn.zenrevik.service;

import android.app.Service;

/**
 * Base of the services that BaseServiceConnection binds; the play service builds on it.
 */
public abstract class BaseService extends Service {
}
