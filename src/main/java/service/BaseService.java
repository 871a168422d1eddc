package service;

/**
 * A service of the app that is started once before use.
 */
public interface BaseService {
    void init();
}
