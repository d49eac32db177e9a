package kd.bos.login;

/** Stand-in for the platform: the main page's facade. */
public interface IMainPageFacadeService {

    String getLogoUrl();
}
