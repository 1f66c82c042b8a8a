/*
 * Supplies user-facing SDK text (loading, payment, login, real-name and agreement messages),
 * looked up by fixed string keys in the language named by the app info held in SDataCenter. A
 * single shared instance owns one map. Each getText call reads the current language code, has
 * loadLanguage clear the map and refill it with that language's entries, then looks the key up.
 * Because the map is rebuilt on every call, a change of language in the app info takes effect on
 * the next lookup with no separate reload step. A key that the chosen language lacks comes back
 * unchanged as the result.
 */
package com.sdk.core.language;

import com.s.core.common.SDataCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Final, so the lookup cannot be overridden by a subclass; its only per-instance state is the map
 * below, shared by everyone holding the same instance.
 */
public final class LanguageManager {

    /**
     * Holds the entries of one language only, the one loaded most recently. loadLanguage empties
     * and refills it, and getText reads it right after, so between calls its contents reflect the
     * language of the previous lookup.
     */
    private Map<String,String> strings = new HashMap<>();

    /**
     * Created lazily by getInstance and kept for the life of the class, so every caller that goes
     * through getInstance reads and rebuilds the same map.
     */
    private static LanguageManager instance;

    /**
     * Creates the instance on the first call, while the field is still null; every later call
     * returns that same object.
     */
    public static LanguageManager getInstance(){
        if(null == instance) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /**
     * Replaces the map contents with the entries for langType, matched against the SLanguageFinal
     * constants. The branches do not share one key set, so which keys resolve depends on the
     * language chosen.
     */
    private void loadLanguage(int langType){
        // Clearing first keeps languages from mixing. Without it, after a simplified Chinese load
        // the real-name keys would stay in the map, and a later English lookup of real_name would
        // return Chinese text instead of the key.
        strings.clear();
        switch (langType){
            // SIMPLIFIED_CHINESE and default share this branch, so a code that matches no other
            // case, including an unrecognized one, gets simplified Chinese. This is the fullest
            // set at 37 keys, and the only branch that defines the real-name certification keys
            // from real_name_certificate through invalid_id_number.
            case SLanguageFinal.SIMPLIFIED_CHINESE:
            default:
                strings.put("loading", "加载中···");
                strings.put("hint", "提示");
                strings.put("retry", "重试");
                strings.put("init_failed", "初始化请求失败，请检查网络或稍后重试");
                strings.put("verify_fail", "登录验证失败，请检查网络连接或稍后重试(Token timeout)");
                strings.put("payment_failed", "支付失败");
                strings.put("verifying", "正在验证支付结果···");
                strings.put("confirm", "确定");
                strings.put("cancel", "取消");
                strings.put("update_now", "立即更新");
                strings.put("continue_the_game", "继续游戏");

                strings.put("verify_pay_fail", "支付验证失败");
                strings.put("verify_pay_fail_and_restart", "支付验证失败，请检查网络后尝试重启游戏");

                strings.put("error_parse_response", "解析错误");
                strings.put("error_network", "网络错误");
                strings.put("error_login_cancel", "登录取消");
                strings.put("error_login_fail", "登录失败");
                strings.put("error_pay_cancel", "支付取消");
                strings.put("error_pay_fail", "支付失败");

                strings.put("buy", "购买");
                strings.put("real_name_certificate", "实名认证");
                strings.put("certification_tip1", "根据文化部《网络游戏管理暂行办法》要求");
                strings.put("certification_tip2", "网络游戏用户需要进行实名认证");
                strings.put("real_name", "真实姓名");
                strings.put("id_number", "身份证号");
                strings.put("certificate_now", "立即认证");
                strings.put("empty_real_name", "请输入真实姓名~");
                strings.put("empty_id_number", "还没填写身份证号哦~");
                strings.put("invalid_id_number", "请填写正确的身份证号哟~");
                strings.put("got_it", "我知道了");
                // The protocol and privacy keys from here down to refuse exist only in this branch
                // and the JAPANESE one; under any other language, getText returns the key name for
                // them.
                strings.put("protocol_privacy_title", "用户协议和隐私政策");
                strings.put("protocol_privacy_tip1", "阅读并同意全部协议后，可继续游戏");
                strings.put("protocol_privacy_tip2", "点击下方链接阅读协议");
                strings.put("user_protocol", "《用户协议》");
                strings.put("privacy", "《隐私政策》");
                strings.put("accept", "同意");
                strings.put("refuse", "拒绝");
                break;
            // Traditional Chinese defines 21 keys: the common messages through error_pay_fail
            // (including init_failed), plus buy and got_it. It has no real-name or protocol keys,
            // so for example getText("accept") returns "accept" here.
            case SLanguageFinal.TRADITIONAL_CHINESE:
                strings.put("loading", "加載中···");
                strings.put("hint", "提示");
                strings.put("retry", "重試");
                strings.put("init_failed", "初始化請求失敗，請檢查網絡連接或稍後重試");
                strings.put("verify_fail", "登入驗證失敗，請檢查網絡連接或稍後重試(Token timeout)");
                strings.put("payment_failed", "儲值失敗");
                strings.put("verifying", "正在驗證儲值結果···");
                strings.put("confirm", "確定");
                strings.put("cancel", "取消");
                strings.put("update_now", "立即更新");
                strings.put("continue_the_game", "繼續遊戲");

                strings.put("verify_pay_fail", "儲值驗證失敗");
                strings.put("verify_pay_fail_and_restart", "儲值驗證失敗，请請檢查網絡連接后嘗試重啟遊戲");

                strings.put("error_parse_response", "解析失敗");
                strings.put("error_network", "網絡錯誤");
                strings.put("error_login_cancel", "登入取消");
                strings.put("error_login_fail", "登入失敗");
                strings.put("error_pay_cancel", "儲值取消");
                strings.put("error_pay_fail", "儲值失敗");

                strings.put("buy", "購買");
                strings.put("got_it", "我知道了");
                break;
            // English has the same 21 keys as traditional Chinese, init_failed included.
            case SLanguageFinal.ENGLISH:
                strings.put("loading", "Loading···");
                strings.put("hint", "information");
                strings.put("retry", "retry");
                strings.put("init_failed", "Failed to initialize the request. Check the network or try again later.");
                strings.put("verify_fail", "Login authentication failed, please check the network connection or try again later(Token timeout)");
                strings.put("payment_failed", "Payment failed");
                strings.put("verifying", "Payment result verifying···");
                strings.put("confirm", "Confirm");
                strings.put("cancel", "Cancel");
                strings.put("update_now", "Now");
                strings.put("continue_the_game", "Continue");

                strings.put("verify_pay_fail", "Payment verify failed");
                strings.put("verify_pay_fail_and_restart", "Payment verify failed，please check the network and try to restart the game");

                strings.put("error_parse_response", "Parse error");
                strings.put("error_network", "Network error");
                strings.put("error_login_cancel", "Login cancel");
                strings.put("error_login_fail", "Login failed");
                strings.put("error_pay_cancel", "Payment cancel");
                strings.put("error_pay_fail", "Payment failed");

                strings.put("buy", "Buy ");
                strings.put("got_it", "I got it.");
                break;
            // THAI and the KOREAN, FRANCE, GERMANY, SPAIN and INDONESIA branches after it each
            // hold 20 keys. They omit init_failed as well as the real-name and protocol keys, so
            // getText("init_failed") under any of them yields the string "init_failed".
            case SLanguageFinal.THAI:
                strings.put("loading", "กำลังโหลด···");
                strings.put("hint", "แนะแนว");
                strings.put("retry", "ลองใหม");
                strings.put("verify_fail", "ตรวจสอบการเข้าสู่ระบบล้มเหลว โปรดตรวจสอบการเชื่อมต่อของเครือข่าย หรือ ลองใหม่อีกครั้ง(Token timeout)");
                strings.put("payment_failed", "การจ่ายเงินล้มเหลว");
                strings.put("verifying", "กำลังตรวจสอบผลการชำระ···");
                strings.put("confirm", "ยืนยัน");
                strings.put("cancel", "ยกเลิก");
                strings.put("update_now", "ปรับปรุงทันที");
                strings.put("continue_the_game", "การเล่นเกมต่อ");

                strings.put("verify_pay_fail", "ตรวจสอบการจ่ายเงินล้มเหลว");
                strings.put("verify_pay_fail_and_restart", "ตรวจสอบการจ่ายเงินล้มเหลว,โปรดตรวจสอบเครือข่ายและลองรีสตาร์ทเกม");

                strings.put("error_parse_response", "ข้อผิดพลาดการวิเคราะห์");
                strings.put("error_network", "ข้อผิดพลาดเครือข่าย");
                strings.put("error_login_cancel", "ยกเลิกการเข้าสู่ระบบ");
                strings.put("error_login_fail", "การเข้าสู่ระบบล้มเหลว");
                strings.put("error_pay_cancel", "ยกเลิกการจ่ายเงิน");
                strings.put("error_pay_fail", "การจ่ายเงินล้มเหลว");

                strings.put("buy", "การซื้อ");
                strings.put("got_it", "เข้าใจแล้ว");
                break;
            case SLanguageFinal.KOREAN:
                strings.put("loading", "로딩 중…");
                strings.put("hint", "알림");
                strings.put("retry", "재시도");
                strings.put("verify_fail", "로그인 인증 실패. 네트워크 연결 상태를 확인 후, 재시도 해주세요(Token timeout).");
                strings.put("payment_failed", "결제 실패");
                strings.put("verifying", "결제 결과 인증 중…");
                strings.put("confirm", "확인");
                strings.put("cancel", "Cancel");
                strings.put("update_now", "Now");
                strings.put("continue_the_game", "Continue");

                strings.put("verify_pay_fail", "결제 인증 실패");
                strings.put("verify_pay_fail_and_restart", "결제 인증 실패, 네트워크 연결 확인 후 재시도 해주세요");

                strings.put("error_parse_response", "파싱오류");
                strings.put("error_network", "인터넷 오류");
                strings.put("error_login_cancel", "로그인 취소");
                strings.put("error_login_fail", "로그인 실패");
                strings.put("error_pay_cancel", "결제 취소");
                strings.put("error_pay_fail", "결제 실패");

                strings.put("buy", "구입하다");
                strings.put("got_it", "확인");
                break;
            case SLanguageFinal.FRANCE:
                strings.put("loading", "Chargement en cours...");
                strings.put("hint", "Astruce");
                strings.put("retry", "Réessayer");
                strings.put("verify_fail", "Échec de vérification de connexion, veuillez vérifier la connexion ou réessayer plus tard (Token timeout)");
                strings.put("payment_failed", "Échec de paiement");
                strings.put("verifying", "Résultat de paiement en cours de vérification...");
                strings.put("confirm", "Confirmer");
                strings.put("cancel", "Annumer");
                strings.put("update_now", "Mise à jour");
                strings.put("continue_the_game", "Continuer");

                strings.put("verify_pay_fail", "Échec de vérification de paiement");
                strings.put("verify_pay_fail_and_restart", "Échec de vérification de paiement, veuillez vérifier la connexion ou redémarrer le jeu");

                strings.put("error_parse_response", "Erreur d'analyse");
                strings.put("error_network", "Erreur de connexion");
                strings.put("error_login_cancel", "Annuler la connexion");
                strings.put("error_login_fail", "Échec de connexion");
                strings.put("error_pay_cancel", "Annuler le paiement");
                strings.put("error_pay_fail", "Échec de paiement");

                strings.put("buy", "achats");
                strings.put("got_it", "a la sou");
                break;
            case SLanguageFinal.GERMANY:
                strings.put("loading", "Wird geladen...");
                strings.put("hint", "Hinweis");
                strings.put("retry", "Erneut versuchen");
                strings.put("verify_fail", "Fehler bei der Einloggen-Verifikation. Prüfen Sie die Verbindung oder versuchen später nochmal (Token-Timeout)");
                strings.put("payment_failed", "Zahlung gescheitert");
                strings.put("verifying", "Zahlungsergebnis wird verifiziert..");
                strings.put("confirm", "Bestätigen");
                strings.put("cancel", "Abbrechen");
                strings.put("update_now", "Updaten jetzt");
                strings.put("continue_the_game", "Weiter");

                strings.put("verify_pay_fail", "Zahlungsverifizierung gescheitert");
                strings.put("verify_pay_fail_and_restart", "Zahlungsverifizierung gescheitert. Prüfen Sie die Verbindung und lassen das Spiel erneut starten");

                strings.put("error_parse_response", "Analysefehler");
                strings.put("error_network", "Netzwerkfehler");
                strings.put("error_login_cancel", "Einloggen abbrechen");
                strings.put("error_login_fail", "Einloggen gescheitert");
                strings.put("error_pay_cancel", "Zahlung abbrechen");
                strings.put("error_pay_fail", "Zahlung gescheitert");

                strings.put("buy", "Kauf");
                strings.put("got_it", "Ich hab's");
                break;
            case SLanguageFinal.SPAIN:
                strings.put("loading", "Cargando...");
                strings.put("hint", "Nota");
                strings.put("retry", "Procesar de nuevo");
                strings.put("verify_fail", "Error de verificación al iniciar sesión. Verifique la conexión o vuelva a intentarlo más tarde (tiempo de espera del token)");
                strings.put("payment_failed", "Fallo de pago");
                strings.put("verifying", "Verificando el resultado del pago ...");
                strings.put("confirm", "Confirmar");
                strings.put("cancel", "Cancelar");
                strings.put("update_now", "Actualizar ahora");
                strings.put("continue_the_game", "Continuar");
                strings.put("verify_pay_fail", "Error de verificación de pago");
                strings.put("verify_pay_fail_and_restart", "Error de verificación de pago. Comprueba la conexión y reinicia el juego.");

                strings.put("error_parse_response", "Error de análisis");
                strings.put("error_network", "Error de red");
                strings.put("error_login_cancel", "Cancelar Iniciar sesión");
                strings.put("error_login_fail", "Error al iniciar sesión");
                strings.put("error_pay_cancel", "Cancelar el pago");
                strings.put("error_pay_fail", "Fallo de pago");

                strings.put("buy", "Compra");
                strings.put("got_it", "Entendido");
                break;
            case SLanguageFinal.INDONESIA:
                strings.put("loading", "Memuat ...");
                strings.put("hint", "Pengingat");
                strings.put("retry", "Ulang");
                strings.put("verify_fail", "Verifikasi login gagal. Periksa koneksi atau coba lagi nanti (Token timeout)");
                strings.put("payment_failed", "Pembayaran gagal");
                strings.put("verifying", "Memverifikasi hasil pembayaran..");
                strings.put("confirm", "Konfirmasi");
                strings.put("cancel", "Batal");
                strings.put("update_now", "Perbarui Sekarang");
                strings.put("continue_the_game", "Lanjutkan");
                strings.put("verify_pay_fail", "Verifikasi pembayaran gagal");
                strings.put("verify_pay_fail_and_restart", "Verifikasi pembayaran gagal. Periksa koneksi dan mulai ulang game");

                strings.put("error_parse_response", "Kesalahan analisis");
                strings.put("error_network", "Kesalahan jaringan");
                strings.put("error_login_cancel", "Batalkan Masuk");
                strings.put("error_login_fail", "Gagal masuk");
                strings.put("error_pay_cancel", "Batalkan Pembayaran");
                strings.put("error_pay_fail", "Pembayaran gagal");

                strings.put("buy", "membeli");
                strings.put("got_it", "Dapat");
                break;
            // JAPANESE defines the 19 common message keys including init_failed, plus buy and
            // got_it, plus the seven protocol and privacy keys: 28 in all. The real-name keys are
            // absent.
            case SLanguageFinal.JAPANESE:
                strings.put("loading", "ロード中です…");
                strings.put("hint", "ヒント");
                strings.put("retry", "リトライ");
                strings.put("init_failed", "初期化に失敗しました。ネットワークを確認するか、後ほど改めてお試しください");
                strings.put("verify_fail", "ログイン検証に失敗しました。ネットワークを確認するか、後ほど改めてお試しください(Token timeout)");
                strings.put("payment_failed", "支払いに失敗しました");
                strings.put("verifying", "支払い結果を確認中…");
                strings.put("confirm", "確定");
                strings.put("cancel", "取消");
                strings.put("update_now", "いますぐ更新");
                strings.put("continue_the_game", "ゲームを続行");

                strings.put("verify_pay_fail", "支払い認証に失敗しました");
                strings.put("verify_pay_fail_and_restart", "支払い認証に失敗しました，ネットワークを確認してください");

                strings.put("error_parse_response", "解析エラー");
                strings.put("error_network", "ネットワークエラー");
                strings.put("error_login_cancel", "ログインキャンセル");
                strings.put("error_login_fail", "ログインに失敗しました");
                strings.put("error_pay_cancel", "支払いキャンセル");
                strings.put("error_pay_fail", "支払いに失敗しました");

                strings.put("buy", "購入");

                strings.put("got_it", "入手しました");
                strings.put("protocol_privacy_title", "利用規約とプライバシーポリシー");
                strings.put("protocol_privacy_tip1", "利用規約をすべてを読んで同意した後、ゲームを続行できます");
                strings.put("protocol_privacy_tip2", "利用規約を読むには、以下のリンクをクリックしてください");
                strings.put("user_protocol", "『利用規約』");
                strings.put("privacy", "『プライバシーポリシー』");
                strings.put("accept", "同意する");
                strings.put("refuse", "拒否する");
                break;
        }

    }


    /**
     * Returns the text for key in the current app language, or key itself when that language has
     * no entry for it. Worked example: with language set to THAI, getText("retry") clears the map,
     * loads the 20 Thai entries and returns the Thai string. getText("init_failed") in the same
     * language finds no entry and returns "init_failed".
     */
    public String getText(String key){
        // Stays 0 when no app info is available. 0 then selects whichever SLanguageFinal case
        // equals it, or the simplified Chinese default branch if none does.
        int langType = 0;
        // The null check guards the field read on the next line. Without it, a missing app info
        // would throw NullPointerException instead of falling back to language code 0.
        if(SDataCenter.getInstance().getAppInfo() != null){
            langType = SDataCenter.getInstance().getAppInfo().language;
        }
        // Reloads on every lookup rather than caching per language, which is how a language change
        // in the app info reaches the very next call. The cost is a full clear and refill of the
        // map for each lookup.
        loadLanguage(langType);

        // Every stored value is a non-null literal, so a false containsKey means only that the
        // active branch lacks the key. The fallback below then hands back the key string itself in
        // place of translated text.
        if(strings.containsKey(key)){
            return strings.get(key);
        }
        // Lookups never yield null. A misspelled key and a key missing from the active language
        // both return the key text, so such gaps surface as the raw key rather than as an
        // exception.
        return key;
    }

}
