package kd.bos.dataentity.message;

/** Stand-in for the platform: whom a push reaches. */
public enum PushMessageRange {
    RootPage, AllOnlineUser
}
