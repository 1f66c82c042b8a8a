/*
 * Stand-in for the login SDK's native SPatch library (small working replacement): its two
 * functions merge an old APK and a bsdiff (BSDIFF40) patch into a new APK, handing the work on to
 * Debian's bspatch program. 0 when the new APK is written, non-zero when the merge fails.
 */
#include <jni.h>
#include <spawn.h>
#include <sys/wait.h>

extern char **environ;

static jint merge(JNIEnv *env, jstring oldApkPath, jstring newApkPath, jstring patchFilePath)
{
    const char *oldApk = (*env)->GetStringUTFChars(env, oldApkPath, NULL);
    const char *newApk = (*env)->GetStringUTFChars(env, newApkPath, NULL);
    const char *patch = (*env)->GetStringUTFChars(env, patchFilePath, NULL);
    char *argv[] = {"bspatch", (char *) oldApk, (char *) newApk, (char *) patch, NULL};
    pid_t pid;
    int status = -1;
    if (posix_spawnp(&pid, "bspatch", NULL, NULL, argv, environ) != 0 || waitpid(pid, &status, 0) != pid) {
        status = -1;
    }
    (*env)->ReleaseStringUTFChars(env, oldApkPath, oldApk);
    (*env)->ReleaseStringUTFChars(env, newApkPath, newApk);
    (*env)->ReleaseStringUTFChars(env, patchFilePath, patch);
    return status != -1 && WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}

JNIEXPORT jint JNICALL Java_com_torlavia_sdk_patch_Patcher_patch(JNIEnv *env, jclass type,
        jstring oldApkPath, jstring newApkPath, jstring patchFilePath)
{
    return merge(env, oldApkPath, newApkPath, patchFilePath);
}

JNIEXPORT jint JNICALL Java_com_torlavia_sdk_update_AppUpdater_f(JNIEnv *env, jclass type,
        jstring oldApkPath, jstring outputApkPath, jstring patchFilePath)
{
    return merge(env, oldApkPath, outputApkPath, patchFilePath);
}
