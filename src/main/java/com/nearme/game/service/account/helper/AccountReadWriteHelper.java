/*
 * Keeps saved account records in two file-backed stores in the app's private "plugins" directory
 * and serves lookups, listing, removal and login saves over them. The encrypted store holds
 * encrypted record strings, and the plain store holds AccountInfo objects. Each public operation
 * except hasAccount and clearLastLoginFlags runs as a task on a shared thread pool. The caller
 * waits at most two seconds and gets null, an empty list or false when the wait expires or the
 * task throws. Most tasks refresh the stores, take snapshots, scan encrypted entries before plain
 * ones and close the snapshots. Saving a login writes only to the encrypted store, copying plain
 * records into it with their last-login flag cleared.
 */
package com.nearme.game.service.account.helper;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.common.util.AppUtil;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.utils.EncryptUtil;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AccountReadWriteHelper {

    private final static String LOG_TAG = "AccountReadWriteHelper";

    /**
     * Upper bound, in seconds, that every waiting method gives its task's Future. A timeout only
     * stops the wait: the task is not cancelled and may still finish, and commit, on the pool.
     */
    private final long timeoutSeconds = 2L;

    /**
     * These paths are static, so each constructor call overwrites them for all instances. All
     * three come from the same "plugins" directory, so both stores share it and are told apart
     * only by their meta suffix.
     */
    public static String encryptedDir;
    public static String plainDir;
    public static final String PLAIN_META_SUFFIX = ".Og.meta";
    /**
     * Always the plain suffix with ".crypt" appended, giving ".Og.meta.crypt".
     */
    public static final String ENCRYPTED_META_SUFFIX = PLAIN_META_SUFFIX + ".crypt";
    public static String gcDir;


    public static final String TOKENS_FILE = "open.sd_tokens";

    /**
     * Values are encrypted record strings. Writes key them by the record's crypt uid;
     * removeAccount removes the encrypted uid instead.
     */
    private FileStore<String> encryptedCache;
    /**
     * Values are AccountInfo objects keyed by the plain uid, as removeAccount and getAccount use
     * them.
     */
    private FileStore<AccountInfo> plainCache;
    /**
     * Shared by every task in this class and visible to subclasses. saveLoginAccount's task
     * submits a nested getAccount task to this same pool.
     */
    protected final ThreadPoolExecutor executor;


    public AccountReadWriteHelper(Context context) {
        try {
            // getDir with MODE_PRIVATE creates the directory when missing. If getCanonicalPath
            // throws, the catch below leaves the static paths at their previous values, which are
            // null on the first construction.
            encryptedDir = context.getDir("plugins", Context.MODE_PRIVATE).getCanonicalPath();
            plainDir = context.getDir("plugins", Context.MODE_PRIVATE).getCanonicalPath();
            gcDir = context.getDir("plugins", Context.MODE_PRIVATE).getCanonicalPath()
                    + "/.nm_gc_sdk";

        } catch (IOException e) {
        }
        // The stores are built only after the paths are resolved because they take the directory
        // paths as arguments.
        encryptedCache = new FileStore<String>(encryptedDir, ENCRYPTED_META_SUFFIX);
        plainCache = new FileStore<AccountInfo>(plainDir, PLAIN_META_SUFFIX);
        //构造线程池
        executor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(),
                Runtime.getRuntime().availableProcessors() * 16, 10L, TimeUnit.SECONDS
                , new SynchronousQueue<Runnable>(true)
                , new ThreadPoolExecutor.DiscardOldestPolicy());
        // 允许核心线程超时
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Called before snapshots are taken. saveLoginAccount refreshes only the encrypted store,
     * while getAccount, hasAccount and clearLastLoginFlags never refresh.
     */
    private void flushCaches() {
        encryptedCache.refresh();
        plainCache.refresh();
    }

    /**
     * 获取最后登录的账户信息
     */
    public AccountInfo getLastLoginAccount() {
        // Runs four passes and stops at the first that finds something. The first pass looks for
        // an encrypted record flagged as last login and does not break, so the last flagged key in
        // iteration order wins. The second does the same over plain records. The third takes the
        // first encrypted entry that decrypts and parses, and the fourth the first plain record.
        // The result is null only when both stores are empty or nothing decodes.
        Callable<AccountInfo> callable = new Callable<AccountInfo>() {
            @Override
            public AccountInfo call() throws Exception {
                AccountInfo encryptedAccountInfo = null;

                flushCaches();
                // isCacheEmpty opens and closes its own snapshots, so returning here leaves
                // nothing open.
                if (isCacheEmpty()) {
                    return null;
                }
                FileStore<String>.Snapshot encryptedSnapshot = encryptedCache.snapshot();
                FileStore<AccountInfo>.Snapshot plainSnapshot = plainCache.snapshot();
                Set<String> encryptedKeys = encryptedSnapshot.keys();

                //遍历全部加密文件,找到为最后登录的记录
                for (String itemKey : encryptedKeys) {
                    // instanceof is false for null, so this skips both missing and non-string
                    // values before decrypting.
                    if (encryptedSnapshot.get(itemKey, null) instanceof String) {
                        try {
                            // Decryption or parsing can throw for a single entry. The per-entry
                            // catch keeps one bad entry from ending the scan.
                            String json = EncryptUtil.decrypt(EncryptUtil.KEY, encryptedSnapshot.get(itemKey, null));
                            if (json != null) {
                                AccountInfo tmp = AccountInfo.toAccountInfo(json);
                                if (tmp != null
                                        && tmp.isLastLoginUser()) {
                                    encryptedAccountInfo = tmp;
                                }
                            }
                        } catch (Exception ex) {
                            //ignore
                        }
                    }
                }

                if (encryptedAccountInfo == null) {
                    Logger.debug(LOG_TAG, "加密后的token没找到,再找没加密的列表", new Object[0]);
                    Set<String> plainKeys = plainSnapshot.keys();
                    for (String itemKey : plainKeys) {
                        //遍历全部未加密记录,找到为最后登录的记录
                        if (plainSnapshot.get(itemKey, null) instanceof AccountInfo) {
                            // Flagged plain records overwrite each other here too, so the last
                            // flagged one in key order is kept.
                            AccountInfo tmp = plainSnapshot.get(itemKey, null);
                            if (tmp != null && tmp != null
                                    && tmp.isLastLoginUser()) {
                                encryptedAccountInfo = tmp;
                            }
                        }
                    }
                }


                // With no flagged record anywhere, any decodable encrypted record is preferred
                // over plain ones.
                if (encryptedAccountInfo == null) {
                    //如果当前的文件没找到,则按照找到的第一条(永远是以加密为优先)解出来一个返回
                    for (String itemKey : encryptedKeys) {
                        if (encryptedSnapshot.get(itemKey, null) instanceof String) {
                            try {
                                //增加异常处理,否则遇到解码异常后不执行返回的plain操作了
                                AccountInfo accountInfoTmp;
                                // The try around this keeps a failing entry from skipping the
                                // plain fallback below.
                                accountInfoTmp = AccountInfo.toAccountInfo(EncryptUtil.decrypt(EncryptUtil.KEY, encryptedSnapshot.get(itemKey, null)));
                                if (accountInfoTmp != null) {
                                    encryptedAccountInfo = accountInfoTmp;
                                    break;
                                }
                            } catch (Exception ex) {
                                //ignore
                            }
                        }
                    }
                }

                if (encryptedAccountInfo == null) {
                    // Final fallback: the first plain AccountInfo found is returned even without
                    // the last-login flag.
                    for (String key : plainSnapshot.keys()) {
                        AccountInfo accountInfoTmp;
                        if (plainSnapshot.get(key, null) instanceof AccountInfo) {
                            accountInfoTmp = (AccountInfo) plainSnapshot.get(key, null);
                            if (accountInfoTmp != null) {
                                encryptedAccountInfo = accountInfoTmp;
                                break;
                            }
                        }
                    }
                }

                // Snapshots are closed only after all passes, since every pass reads from them.
                encryptedSnapshot.close();
                plainSnapshot.close();
                return encryptedAccountInfo;
            }
        };

        Future future;
        AccountInfo accountInfo = null;
        try {
            // Any exception, including TimeoutException after two seconds or an exception thrown
            // inside the task, leaves accountInfo null.
            future = executor.submit(callable);
            accountInfo = (AccountInfo) future.get(timeoutSeconds, TimeUnit.SECONDS);
        } catch (Exception e) {
            //ignore
        }
        return accountInfo;
    }

    /**
     * 获取最后登录的账户信息
     */
    protected AccountInfo findLastLoginAccount() {
        // Differs from getLastLoginAccount in three ways. Each pass breaks at the first flagged
        // record. The third pass looks up the plain store using the encrypted store's keys. No
        // pass accepts an unflagged record, so null comes back whenever no stored record carries
        // the last-login flag.
        Callable<AccountInfo> callable = new Callable<AccountInfo>() {
            @Override
            public AccountInfo call() throws Exception {
                AccountInfo encryptedAccountInfo = null;

                flushCaches();
                if (isCacheEmpty()) {
                    return null;
                }
                FileStore<String>.Snapshot encryptedSnapshot = encryptedCache.snapshot();
                FileStore<AccountInfo>.Snapshot plainSnapshot = plainCache.snapshot();
                Set<String> encryptedKeys = encryptedSnapshot.keys();

                //遍历全部加密文件,找到为最后登录的记录
                for (String itemKey : encryptedKeys) {
                    if (encryptedSnapshot.get(itemKey, null) instanceof String) {
                        try {
                            String json = EncryptUtil.decrypt(EncryptUtil.KEY, encryptedSnapshot.get(itemKey, null));
                            if (json != null) {
                                AccountInfo tmp = AccountInfo.toAccountInfo(json);
                                if (tmp != null
                                        && tmp.isLastLoginUser()) {
                                    encryptedAccountInfo = tmp;
                                    // Breaking here makes the first flagged encrypted key win,
                                    // unlike getLastLoginAccount, which keeps the last.
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            //ignore
                        }
                    }
                }


                if (encryptedAccountInfo == null) {
                    //加密记录中没找到,再从未加密记录中查找最后登录的记录
                    for (String itemKey : plainSnapshot.keys()) {
                        if (plainSnapshot.get(itemKey, null) instanceof AccountInfo) {
                            try {
                                AccountInfo accountInfoTmp;
                                accountInfoTmp = plainSnapshot.get(itemKey, null);
                                if (accountInfoTmp != null
                                        && accountInfoTmp.isLastLoginUser()) {
                                    encryptedAccountInfo = accountInfoTmp;
                                    break;
                                }
                            } catch (Exception ex) {
                                //ignore
                            }
                        }
                    }
                }

                if (encryptedAccountInfo == null) {
                    //按加密记录的key在未加密记录中查找最后登录的记录
                    for (String itemKey : encryptedKeys) {
                        // The encrypted keys are used against the plain store, so this only finds
                        // plain records stored under a key that also exists in the encrypted
                        // store.
                        if (plainSnapshot.get(itemKey, null) instanceof AccountInfo) {
                            AccountInfo accountInfoTmp;
                            accountInfoTmp = plainSnapshot.get(itemKey, null);
                            if (accountInfoTmp != null
                                    && accountInfoTmp.isLastLoginUser()) {
                                encryptedAccountInfo = accountInfoTmp;
                                break;
                            }
                        }
                    }
                }


                encryptedSnapshot.close();
                plainSnapshot.close();
                return encryptedAccountInfo;
            }
        };

        Future future;
        AccountInfo accountInfo = null;
        try {
            future = executor.submit(callable);
            accountInfo = (AccountInfo) future.get(timeoutSeconds, TimeUnit.SECONDS);
        } catch (Exception e) {
            //ignore
        }
        return accountInfo;
    }

    /**
     * 获取存留的全部账户信息
     */
    protected List<AccountInfo> getAllAccounts() {
        // Collects every decodable record from both stores into a HashSet. Records from the two
        // stores collapse into one only as far as AccountInfo's equals and hashCode treat them as
        // equal, and the list order is unspecified. Empty stores give an empty list, as does a
        // timeout, since the caller's default is an empty list.
        Callable<List<AccountInfo>> callable = new Callable<List<AccountInfo>>() {
            @Override
            public List<AccountInfo> call() throws Exception {
                flushCaches();
                Set<AccountInfo> accountInfos = new HashSet<AccountInfo>();
                FileStore<String>.Snapshot encryptedSnapshot = encryptedCache.snapshot();
                FileStore<AccountInfo>.Snapshot plainSnapshot = plainCache.snapshot();
                Set<String> encryptedKeys = encryptedSnapshot.keys();
                for (String itemKey : encryptedKeys) {
                    if (encryptedSnapshot.get(itemKey, null) instanceof String) {
                        try {
                            String json;
                            json = EncryptUtil.decrypt(EncryptUtil.KEY, encryptedSnapshot.get(itemKey, null));
                            if (json != null) {
                                AccountInfo tmp = AccountInfo.toAccountInfo(json);
                                if (tmp != null) {
                                    // Records that fail to decrypt or parse are dropped silently
                                    // through the catch below.
                                    accountInfos.add(tmp);
                                }
                            }
                        } catch (Exception ex) {
                            //ignore
                        }
                    }
                }

                Set<String> plainKeys = plainSnapshot.keys();
                for (String itemKey : plainKeys) {
                    if (plainSnapshot.get(itemKey, null) instanceof AccountInfo) {
                        AccountInfo tmp = plainSnapshot.get(itemKey, null);
                        if (tmp != null) {
                            accountInfos.add(tmp);
                        }
                    }
                }
                encryptedSnapshot.close();
                plainSnapshot.close();
                // The set is copied into a new list because the method's contract is a List.
                return new ArrayList<AccountInfo>(accountInfos);
            }
        };

        Future future;
        List<AccountInfo> allAccount = new ArrayList<AccountInfo>();
        try {
            future = executor.submit(callable);
            allAccount = (List<AccountInfo>) future.get(timeoutSeconds, TimeUnit.SECONDS);
        } catch (Exception e) {
            //ignore
        }
        return allAccount;
    }


    /**
     * Finds records with an empty uid, status or token key in both stores. After closing the
     * snapshots, it removes each one from the plain store by uid and from the encrypted store by
     * crypt uid, then commits plain before encrypted. For example, a record with an empty status
     * is deleted under both of its keys.
     */
    protected boolean removeInvalidAccounts() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                flushCaches();
                List<AccountInfo> invalidAccounts = new ArrayList<AccountInfo>();
                FileStore<String>.Snapshot encryptedSnapshot = encryptedCache.snapshot();
                FileStore<AccountInfo>.Snapshot plainSnapshot = plainCache.snapshot();
                Set<String> keys = encryptedSnapshot.keys();

                for (String key : keys) {
                    try {
                        // No instanceof check precedes this. A null or undecryptable value throws
                        // inside the try and is skipped.
                        String json = EncryptUtil.decrypt(EncryptUtil.KEY, encryptedSnapshot.get(key, null));
                        if (json != null) {
                            AccountInfo tmp = AccountInfo.toAccountInfo(json);
                            if (tmp != null) {
                                if (!isAccountValid(tmp)) {
                                    invalidAccounts.add(tmp);
                                }
                            }
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                }

                keys = plainSnapshot.keys();
                for (String key : keys) {
                    AccountInfo tmp = plainSnapshot.get(key, null);
                    if (tmp != null) {
                        if (!isAccountValid(tmp)) {
                            invalidAccounts.add(tmp);
                        }
                    }
                }

                // Snapshots are closed before editors are opened, so reading and editing never
                // overlap within this task.
                encryptedSnapshot.close();
                plainSnapshot.close();

                FileStore<String>.Editor encryptedEdit = encryptedCache.edit();
                FileStore<AccountInfo>.Editor plainEdit = plainCache.edit();
                for (AccountInfo tmp : invalidAccounts) {
                    plainEdit.remove(tmp.getUid());
                    encryptedEdit.remove(tmp.getCryptUid());
                }
                plainEdit.commit();
                encryptedEdit.commit();
            }
        };

        Future future;
        // Starts true but is overwritten on every path, since the catch sets false.
        boolean isOK = true;
        try {
            future = executor.submit(runnable);
            // The task is waited for, so this reports whether it ran to completion in time.
            future.get(timeoutSeconds, TimeUnit.SECONDS);
            isOK = future.isDone();
        } catch (Exception e) {
            //ignore
            isOK = false;
        }
        return isOK;
    }


    /**
     * Counts keys in both stores without refreshing them. For example, 0 encrypted and 0 plain
     * keys give true, while a single entry in either store gives false.
     */
    private boolean isCacheEmpty() {
        FileStore<String>.Snapshot encryptedSnapshot = encryptedCache.snapshot();
        FileStore<AccountInfo>.Snapshot plainSnapshot = plainCache.snapshot();
        Set<String> encryptedKeys = encryptedSnapshot.keys();
        Set<String> plainKeys = plainSnapshot.keys();
        encryptedSnapshot.close();
        plainSnapshot.close();
        if (encryptedKeys.size() + plainKeys.size() == 0) {
            return true;
        }
        return false;
    }

    private boolean isAccountValid(AccountInfo account) {
        // TextUtils.isEmpty is true for both null and "", so all three fields must hold text for
        // the account to count as valid.
        if (TextUtils.isEmpty(account.getUid())
                || TextUtils.isEmpty(account.getStatus())
                || TextUtils.isEmpty(account.getTokenKey())) {
            return false;
        }
        return true;
    }

    /**
     * 清除最后登录位
     */
    public void clearLastLoginFlags(FileStore<String>.Editor encryptedCacheEditor) {
        // Runs on the caller's thread without refreshing, and only stages puts into the given
        // editor: the caller must commit. Each decodable encrypted record with a crypt uid is
        // rewritten with the flag cleared under that crypt uid. Each plain record is encrypted and
        // put into the encrypted store under its plain uid. The plain store itself is left
        // unchanged.
        FileStore<String>.Snapshot encryptedSnapshot = encryptedCache.snapshot();
        FileStore<AccountInfo>.Snapshot plainSnapshot = plainCache.snapshot();
        AccountInfo tmp;
        Set<String> encryptedKeys = encryptedSnapshot.keys();
        for (String itemKey : encryptedKeys) {
            if (encryptedSnapshot.get(itemKey, null) instanceof String) {
                try {
                    String json = EncryptUtil.decrypt(EncryptUtil.KEY, encryptedSnapshot.get(itemKey, null));
                    if (json != null) {
                        tmp = AccountInfo.toAccountInfo(json);
                        if (tmp != null && !TextUtils.isEmpty(tmp.getCryptUid())) {
                            tmp.setLastLoginUser(false);
                            // The record is re-encrypted from its string form, which
                            // getLastLoginAccount later parses back with toAccountInfo.
                            encryptedCacheEditor.put(tmp.getCryptUid(), EncryptUtil.encrypt(EncryptUtil.KEY, tmp.toString()));
                        }
                    }
                } catch (Exception ex) {
                    //ignore
                }
            }
        }

        Set<String> plainKeys = plainSnapshot.keys();
        for (String itemKey : plainKeys) {
            //未加密记录加密后写入加密缓存
            if (plainSnapshot.get(itemKey, null) instanceof AccountInfo) {
                tmp = plainSnapshot.get(itemKey, null);
                if (tmp != null) {
                    tmp.setLastLoginUser(false);
                }
                try {
                    // This put is keyed by the plain uid, unlike the crypt-uid key used for
                    // records from the encrypted store above.
                    encryptedCacheEditor.put(tmp.getUid(), EncryptUtil.encrypt(EncryptUtil.KEY, tmp.toString()));
                } catch (Exception ex) {
                    //ignore
                }
            }
        }
        encryptedSnapshot.close();
        plainSnapshot.close();
    }

    /**
     * 检查账户是否存在
     */
    public boolean hasAccount(String key) {
        // Runs synchronously against the encrypted store only. It is true when the key itself is a
        // stored key, or when the decrypted key is. The || stops decryption when the raw key
        // matches, and a decryption failure leaves the result false.
        boolean isSuccess = false;

        if (isCacheEmpty()) {
            return false;
        }
        FileStore<String>.Snapshot snapshot = encryptedCache.snapshot();
        try {
            if (snapshot.get(key, null) != null
                    || snapshot.get(EncryptUtil.decrypt(EncryptUtil.KEY, key), null) != null) {
                isSuccess = true;
            }
        } catch (Exception e) {
            //ignore
        }
        snapshot.close();
        return isSuccess;
    }

    /**
     * 根据uid获取用户信息
     */
    public AccountInfo getAccount(final String key) {
        // Looks up the encrypted store under the encrypted form of the key. If that holds text, it
        // decrypts and parses it. Otherwise it reads the plain store under the key unchanged. When
        // an encrypted value exists but fails to decrypt, the result stays null and the plain
        // store is not tried.
        Callable<AccountInfo> callable = new Callable<AccountInfo>() {
            @Override
            public AccountInfo call() throws Exception {
                FileStore<String>.Snapshot encryptedSnapshot = encryptedCache.snapshot();
                FileStore<AccountInfo>.Snapshot plainSnapshot = plainCache.snapshot();
                AccountInfo result = null;

                String acJson = null;
                try {
                    // An encryption failure leaves acJson null, which sends the lookup to the
                    // plain store.
                    acJson = encryptedSnapshot.get(EncryptUtil.encrypt(EncryptUtil.KEY, key), null);
                } catch (Exception e) {
                    //ignore
                }
                if (!TextUtils.isEmpty(acJson)) {
                    try {
                        Logger.debug(LOG_TAG, "getAccount::acJson found", new Object[0]);
                        result = AccountInfo.toAccountInfo(EncryptUtil.decrypt(EncryptUtil.KEY, acJson));
                    } catch (Exception e) {
                        //ignore
                    }
                } else {
                    // 沒有找到加密的帳號，就從明文緩存裡面讀取
                    result = plainSnapshot.get(key, null);
                }
                encryptedSnapshot.close();
                plainSnapshot.close();
                return result;
            }
        };

        Future future;
        AccountInfo result = null;
        try {
            future = executor.submit(callable);
            result = (AccountInfo) future.get(timeoutSeconds, TimeUnit.SECONDS);
        } catch (Exception e) {
            //ignore
        }
        return result;
    }


    /**
     * 根据uid删除用户信息
     */
    public boolean removeAccount(final String uid) {
        // Removes the encrypted form of the uid from the encrypted store and the uid itself from
        // the plain store. If encryption throws, the plain removal is skipped and the task returns
        // false. Both editors are still committed by the finally block.
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                flushCaches();
                FileStore<String>.Editor encryptedEdit = encryptedCache.edit();
                FileStore<AccountInfo>.Editor plainEdit = plainCache.edit();
                try {
                    encryptedEdit.remove(EncryptUtil.encrypt(EncryptUtil.KEY, uid));
                    plainEdit.remove(uid);
                } catch (Exception e) {
                    return false;
                } finally {
                    //确保执行提交
                    encryptedEdit.commit();
                    plainEdit.commit();
                }
                return true;
            }
        };

        Future future;
        boolean isOK = true;
        try {
            future = executor.submit(callable);
            // A timeout or task exception returns false immediately, without waiting longer.
            isOK = (Boolean) future.get(timeoutSeconds, TimeUnit.SECONDS);
        } catch (Exception e) {
            //ignore
            return false;
        }
        return isOK;
    }

    /**
     * Runs on the caller's thread and waits twice: up to two seconds in getAllAccounts and up to
     * two more in removeAccount. Only the first account whose token key matches is removed. An
     * empty token, or no match, gives false.
     */
    public boolean removeAccountByToken(String tokenKey) {
        List<AccountInfo> accountInfoList = getAllAccounts();
        if (!TextUtils.isEmpty(tokenKey) && accountInfoList != null && accountInfoList.size() > 0) {
            for (AccountInfo item : accountInfoList) {
                if (tokenKey.equals(item.getTokenKey())) {
                    Logger.debug(LOG_TAG, "清除该缓存:" + item.getUid(), new Object[0]);
                    return removeAccount(item.getUid());
                }
            }
        }
        return false;
    }


    /**
     * 保存登录会员信息
     */
    protected boolean saveLoginAccount(final AccountInfo AccountInfo) {
        // The task first refreshes the encrypted store and stages cleared last-login flags for
        // every record into one editor. It then marks the given account as last login and updates
        // its date. If the account is already stored, it adds one to the stored login count, so a
        // stored count of 3 is saved as 4. Finally it puts the account under its crypt uid and
        // commits. The task reports true once it reaches the commit.
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Logger.debug(LOG_TAG, "开始写登录成功日志", new Object[0]);
                encryptedCache.refresh();
                FileStore<String>.Editor encryptedEdit = encryptedCache.edit();
                try {
                    clearLastLoginFlags(encryptedEdit);
                } catch (Exception e) {
                    // A failure while clearing flags is reported to statistics with the cause's
                    // message, or "" when there is no cause, and saving continues.
                    StatHelper.statSimple(AppUtil.getAppContext(), "10007", "1000710",
                            e.getCause() == null ? "" : e.getCause().getMessage(), false);
                }
                AccountInfo.setLastLoginUser(true);
                // hasAccount runs synchronously here. getAccount then submits a nested task to the
                // same pool and waits up to two seconds inside this task, which the caller also
                // waits on for at most two seconds.
                if (hasAccount(AccountInfo.getCryptUid())) {
                    AccountInfo _AccountInfo = getAccount(AccountInfo.getUid());
                    AccountInfo.setLastLoginDate(new Date());
                    if (_AccountInfo != null) {
                        // When the stored record can't be read, the account keeps whatever login
                        // count it already carries.
                        AccountInfo.setLoginTimes(_AccountInfo.getLoginTimes() + 1);
                    }
                } else {
                    AccountInfo.setLastLoginDate(new Date());
                }
                try {
                    // An empty crypt uid means nothing is written for this account, though the
                    // cleared flags staged above are still committed.
                    if (!TextUtils.isEmpty(AccountInfo.getCryptUid())) {
                        encryptedEdit.put(AccountInfo.getCryptUid()
                                , EncryptUtil.encrypt(EncryptUtil.KEY, AccountInfo.toString()));
                    }
                } catch (Exception e) {
                    //ignore
                }
                encryptedEdit.commit();
                return true;
            }
        };

        Future future;
        // False is returned when the wait times out or the task fails.
        boolean isOK = true;
        try {
            future = executor.submit(callable);
            isOK = (Boolean) future.get(timeoutSeconds, TimeUnit.SECONDS);
        } catch (Exception e) {
            //ignore
            isOK = false;
        }
        return isOK;
    }



}
