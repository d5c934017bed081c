/*
 * Holds a single shared ALML client with its bind state, the context it binds with and an RSA
 * public key for receipt checks. Callers set the context and key first, then call exeBind, which
 * rebinds if needed and logs a message for any nonzero code. exeUnbind releases the binding only
 * when one is held. checkSignatureReceipt decrypts a Base64 signature with the stored key and
 * compares it with the receipt's MD5 hex. getResultMsg maps receipt result codes to readable
 * labels.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.content.Context;

import com.norravia.sdkcall.tools.utils.LogUtil;
import com.kddi.market.alml.lib.ALMLClient;
import com.kddi.market.alml.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ALMLManager {

	private static ALMLManager ins = new ALMLManager();

	private ALMLClient mALMLClient = new ALMLClient();
	/**
	 * True only after a bind call returned 0. exeBind and exeUnbind use it so the client is not
	 * bound or unbound twice.
	 */
	private boolean mIsBinded = false;
	private Context mContext;
	private PublicKey mPublicKey;

	private ALMLManager()
	{

	}

	public static ALMLManager getInstance()
	{
		if (ins == null) {
	        synchronized (ALMLManager.class) {
	            if (ins == null) {
	            	ins = new ALMLManager();
	            }
	        }
	    }
		return ins;
	}
	
	public ALMLClient getALMLClient()
	{
		return mALMLClient;
	}
	
	
	public void setContext(Context context)
	{
		mContext = context;
	}
	
	public void setPublicKey(String strPublicKey)
	{
		createPublicKey(strPublicKey);
	}
	
	public int exeBind()
	{
		// A held binding is released first, so each exeBind starts from an unbound client.
		if (mIsBinded) {
			exeUnbind();
		}
		
		// Any value other than 0 leaves mIsBinded false and is returned unchanged for the caller
		// to act on.
		int ret = mALMLClient.bind(mContext);
		String errorDialogMsg = "";
		switch(ret) {
		case(0):
			mIsBinded = true;
			break;
		case(-1):
			errorDialogMsg = "ALML_MARKET_APP_NOTHING(" + ret + ")";
			break;
		case(-2):
			errorDialogMsg = "ALML_PERMISSION_ERROR(" + ret + ")";
			break;
		case(-99):
			errorDialogMsg = "ALML_APPLICATION_ERROR(" + ret + ")";
			break;
		default:
			errorDialogMsg = "unknown result(" + ret + ")";
			break;

		}
		
		if (errorDialogMsg.length() > 0) {
			LogUtil.e(errorDialogMsg);
		}
		return ret;
	}
	
	
	public void exeUnbind()
	{
		if (mIsBinded) {
			mALMLClient.unbind();
			mIsBinded = false;
		}
	}
	
	public void createPublicKey(String publicKeyStr)
	{
		try {
			// Expects Base64 text of an X.509 encoded RSA public key. On either of the two caught
			// errors, mPublicKey is set to null.
			X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(Base64.decode(publicKeyStr, 2));
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			mPublicKey = keyFactory.generatePublic(bobPubKeySpec); 
		}
		catch (NoSuchAlgorithmException e){
			mPublicKey = null;
		}
		catch (InvalidKeySpecException e){
			mPublicKey = null;
		}
	}
	
	/**
	 * Unlisted codes give a generic label, e.g. -7 becomes "unknown result(-7)".
	 */
	public String getResultMsg(int resultCode)
	{
		String result;
		switch(resultCode) {
		case(-6):
			result = "ALML_NEED_VERSION_UP(" + resultCode + ")";
			break;

		case(-20):
			result = "ALML_ITEM_BUY_CANCEL(" + resultCode + ")";
			break;
			
		case(-21):
			result = "ALML_ALREADY_BOUGHT(" + resultCode + ")";
			break;
			
		case(-22):
			result = "ALML_ITEM_USE_CANCEL(" + resultCode + ")";
			break;
			
		case(-23):
			result = "ALML_ITEM_NOT_UPDATE(" + resultCode + ")";
			break;
			
		case(-24):
			result = "ALML_ITEM_NOT_REGISTERED(" + resultCode + ")";
			break;
			
			
		case(-25):
			result = "ALML_ITEM_STATUS_INVALID(" + resultCode + ")";
			break;
			
		case(-26):
			result = "ALML_ITEM_UPDATE_EXCLUDED(" + resultCode + ")";
			break;
			
		case(-27):
			result = "ALML_ITEM_SETTING_EXCLUDED(" + resultCode + ")";
			break;
			
		case(-28):
			result = "ALML_ITEM_MISMATCH_COUNT(" + resultCode + ")";
			break;
			
		case(-4):
			result = "ALML_AUTH_ERROR(" + resultCode + ")";
			break;
			
		case(-5):
			result = "ALML_UPDATING(" + resultCode + ")";
			break;
			
		case(-3):
			result = "ALML_SERVER_MAINTENANCE(" + resultCode + ")";
			break;

		case(-1):
			result = "ALML_CONNECT_ERROR(" + resultCode + ")";
			break;

		case(-2):
			result = "ALML_SERVER_ERROR(" + resultCode + ")";
			break;
			
		case(-8):
			result = "ALML_INPUT_ERROR(" + resultCode + ")";
			break;
			
		case(-98):
			result = "ALML_MARKET_APP_DISCONNECT(" + resultCode + ")";
			break;
			
		case(-99):
			result = "ALML_APPLICATION_ERROR(" + resultCode + ")";
			break;

			
		default:
			result = "unknown result(" + resultCode + ")";
			break;
		}
		
		return result;
	}
	
	public boolean checkSignatureReceipt(String receipt, String base64Signature)
		throws Exception
		{
		boolean result;
		String signRecipt;
		byte[] signature = Base64.decode(base64Signature, 2);
		
		try {
			// The signature is RSA decrypted with the stored public key. The plaintext must equal
			// the receipt's MD5 digest written as lowercase hex.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, mPublicKey);
			signRecipt = new String(cipher.doFinal(signature));
		
			// MD5 Hash
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(receipt.getBytes());
			byte[] digest = md5.digest();
			StringBuffer sb = new StringBuffer();
			for (int n = 0 ; n < digest.length ; n++) {
				// Each byte is masked to 0..255 and padded to two hex digits, e.g. 0x0A gives "0a"
				// and -1 gives "ff", so the 16-byte digest yields 32 characters to compare.
				if ((0x00ff & digest[n]) < 0x10) {
					sb.append("0" + Integer.toHexString(0x00ff & digest[n]));
				}else {
					sb.append(Integer.toHexString(0x00ff & digest[n]));
				}
			}
			
			String md5Sum = sb.toString();
			result = md5Sum.equals(signRecipt);
		}
		catch(NoSuchAlgorithmException e) {
			// Crypto failures propagate to the caller. AuMarketHelper turns any exception from
			// this method into result code -99.
			throw e;
		}
		catch(NoSuchPaddingException e) {
			throw e;
		}
		catch(InvalidKeyException e) {
			throw e;
		}
		catch(IllegalBlockSizeException e) {
			throw e;
		}
		catch(BadPaddingException e) {
			throw e;
		}
		
		return result;
	}
}
