/*
 * Wraps the account service calls for the signed-in user: fetching the profile and its head
 * picture, uploading a new head picture, and a third-party account login. getUserInfo and
 * upLoadPhoto start a worker thread. On it they exchange the service token for a session cookie
 * through serviceTokenAuth, build a digest Authorization value with getAuthorization and
 * hmacsha256, and send the request. Their results reach the caller through mHandler, which runs on
 * the main looper and forwards each result to mCallback. getUserInfoThirdPart skips the token
 * exchange and reuses the cookie saved in shared preferences under "Set-Cookie". downHeadImg and
 * userThirdAuth run on the calling thread.
 */
package com.norvotix.huawei.thirdauth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvotix.utils.AES128;
import com.norvotix.utils.Utils;
import com.huawei.hwid.core.datatype.UserInfo;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于实现用户信息的各种操作处理
 */
public class UserInfoManager
{

	/**
	 * Shared by upLoadPhoto, getUserInfo and getUserInfoThirdPart, and each overwrites it. A
	 * result that arrives after a newer call has started goes to the newer callback.
	 */
	private CommonCallback mCallback;
	
	/**
	 * Bundle key under which downHeadImg stores the downloaded image bytes; the success Bundle of
	 * getUserInfo carries the picture under this key.
	 */
	public static String IMG_BYTE_KEY = "imgDatas";
	public static String SESSION_ID_KEY = "session_id";

	/**
	 * Message codes posted to mHandler: the GET_IMG pair reports the outcome of getUserInfo and
	 * getUserInfoThirdPart, the UPLOAD_IMG pair that of upLoadPhoto; both error codes end as
	 * onFail(-1).
	 */
	private final int GET_IMG_SUCCESSFUL = 1;
	private final int GET_IMG_ERROR = 2;
    private final int UPLOAD_IMG_SUCCESSFUL = 3;
    private final int UPLOAD_IMG_ERROR = 4;
	private static final String TAG = "UserInfoManager";

    /**
     * onSuccess carries a result Bundle and onFail an int code: -5 when downHeadImg reports
     * directly, -1 when the result is relayed through mHandler.
     */
    public static interface CommonCallback
	{
		public void onSuccess( Bundle bundle );

		public void onFail( int code );
	}

	public UserInfoManager()
	{
		super();
	}

	/**
	 * 根据token值和请求的方法名计算签名
	 */
	private String getAuthorization( String xml, String token, String userID )
	{
		// The nonce is milliseconds and a random number below 9999999 joined by ":". The signed
		// text is nonce + ":" + method name, keyed with the token, giving "Digest
		// user=U,nonce=T:R,response=" plus 64 hex characters. If hmacsha256 returns null, the
		// replace call throws and the caller's catch block reports the error.
		String nonce = System.currentTimeMillis() + ":"
				+ new SecureRandom().nextInt(9999999);

		String response = nonce + ":" + xml;

		String authorization = "Digest user=" + userID + ",nonce=" + nonce
				+ ",response=" + UserInfoManager.hmacsha256(response, token)
						.replace("\n", "");
		LogUtils.e(TAG, "authorization created");
		return authorization;

	}
	
	/**
	 * Encrypts the service token with AES128, hex-encodes it and sends it with the device ID; the
	 * string returned by execute is taken as the cookie. Any exception is printed and swallowed,
	 * and callback.onSuccess still runs, with an empty Bundle. The callers then read "" for
	 * "Set-Cookie" and fall back to the sessionID they were given.
	 */
	private void serviceTokenAuth( Context context, String serviceToken, CommonCallback callback ) throws IOException
	{
		
		String cookit = null;
		try
		{
			// The encrypted bytes travel as uppercase hex, two characters per byte, built by
			// byteToHex.
			byte[] encryptData = new AES128( "YOUR_AES128_KEY_" ).encryptData( serviceToken );
			String encrypData = byteToHex( encryptData );
			
			ServiceTokenAuthRequest authRequest = new ServiceTokenAuthRequest( context, encrypData, Utils.getDeviceID( context ) );
			
			String request = authRequest.packageXML();
			cookit = authRequest.execute( request );
			
		} catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		Bundle bundle = new Bundle();
		// A null result leaves "Set-Cookie" absent from the Bundle rather than storing null.
		if( cookit != null )
		{
			String sessionID = cookit;
			bundle.putString( "Set-Cookie", sessionID );
		}
		
		if( callback != null )
		 callback.onSuccess( bundle );
	}
	

	/**
	 * 上传用户头像
	 */
	public void upLoadPhoto( final Context context, final String userID, final String token, final String sessionID, final File file,
			CommonCallback callback )
	{
		// Stored before the thread starts, so mHandler has a target when the result message
		// arrives.
		mCallback = callback;
		Thread thread = new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The callback is invoked synchronously on this worker thread, so the upload
					// below also runs off the main thread.
					serviceTokenAuth( context, token, new CommonCallback()
					{
						
						@Override
						public void onSuccess( Bundle bundle )
						{
							if( bundle != null )
							{
								try
								{
									String authorization = getAuthorization( "updateHeadPic", token, userID );
									UpdateHeadPicRequest updateHeadPicRequst = new UpdateHeadPicRequest( context );
									updateHeadPicRequst.setAuthorization( authorization );
									// The "" default covers a Bundle without the key, which
									// happens when the token exchange failed.
									String mCookie = bundle.getString( "Set-Cookie", "" );
									
									LogUtils.d( TAG, "sessionID1 length = " + ( mCookie == null ? 0 : mCookie.length() ) );
									// A fresh cookie wins over the caller's sessionID. It is also
									// saved under "Set-Cookie", where getUserInfoThirdPart later
									// reads it.
									if( mCookie == null || "".equals( mCookie ) )
									{
										updateHeadPicRequst.setCookie( sessionID );
									}
									else
									{
										updateHeadPicRequst.setCookie( mCookie );
										SharedPreferencesUtils.setSharedStringData( context, "Set-Cookie", mCookie );
									}

									updateHeadPicRequst.upLoadPhoto( file, userID );
									// The message carries no data, so mHandler passes onSuccess
									// the empty Bundle that msg.getData() creates.
									mHandler.sendEmptyMessage( UPLOAD_IMG_SUCCESSFUL );
								} catch ( IOException e )
								{
									mHandler.sendEmptyMessage( UPLOAD_IMG_ERROR );
								} catch ( Exception e )
								{
									mHandler.sendEmptyMessage( UPLOAD_IMG_ERROR );
								}
							}
							else
							{
								mHandler.sendEmptyMessage( UPLOAD_IMG_ERROR );
							}
						}
						
						@Override
						public void onFail( int code )
						{
							mHandler.sendEmptyMessage( UPLOAD_IMG_ERROR );
						}
					});
				} catch ( IOException e1 )
				{
					mHandler.sendEmptyMessage( UPLOAD_IMG_ERROR );
				}
                
			}
		} );
		thread.start();
	}

	/**
	 * 下载头像图片
	 */

	public void downHeadImg( Context context, String imgUrl,
			CommonCallback commonCallback )
	{
		// Blocks on the network on the caller's thread and reports straight to commonCallback, not
		// through mHandler. A null response, a non-200 status, an empty body and any exception all
		// end in onFail(-5).
		UpdateHeadPicRequest updateHeadPicRequst = new UpdateHeadPicRequest(
				context);
		HttpResponse response = updateHeadPicRequst.executeByGetImg(imgUrl);
		if (null != response)
		{
			if (response.getStatusLine().getStatusCode() == 200)
			{
				try
				{
					InputStream is = response.getEntity().getContent();
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					// The body is copied into memory in 1024-byte chunks; a 2500-byte image takes
					// reads of 1024, 1024 and 452 bytes.
					byte[] buffer = new byte[1024];
					int len = 0;
					try
					{
						while ((len = is.read(buffer)) != -1)
						{
							outStream.write(buffer, 0, len);
						}
					}
					finally
					{
						// Both streams close even when a read throws; that exception then reaches
						// the catch blocks below.
						outStream.close();
						is.close();
					}
					byte[] data = outStream.toByteArray();
					// An empty body counts as failure, so a success always carries at least one
					// image byte.
					if (data == null || data.length == 0)
					{
						if(commonCallback != null)
							commonCallback.onFail(-5);
					}
					else
					{
						Bundle bundle = new Bundle();
						bundle.putByteArray(IMG_BYTE_KEY, data);
						if(commonCallback != null)
							commonCallback.onSuccess(bundle);
					}
				} catch (IllegalStateException e)
				{
					e.printStackTrace();
					if(commonCallback != null)
						commonCallback.onFail(-5);
				} catch (IOException e)
				{
					e.printStackTrace();
					if(commonCallback != null)
						commonCallback.onFail(-5);
				} catch( Exception e )
				{
					e.printStackTrace();
					if( commonCallback != null )
					 commonCallback.onFail(-5);
				}
			}
			else
			{
				if(commonCallback != null)
					commonCallback.onFail(-5);
			}
		}
		else
		{
			if(commonCallback != null)
				commonCallback.onFail(-5);
		}
		
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo( final Context context, final String userID, final String token,
			final String sessionID, final String queryRangeFlag,
			CommonCallback commonCallback )
	{
		// Same shape as upLoadPhoto: the callback is saved, then the token exchange, query and
		// picture download all run on one worker thread.
		mCallback = commonCallback;
		Thread thread = new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					serviceTokenAuth( context, token, new CommonCallback()
					{
						@Override
						public void onSuccess( Bundle bundle )
						{
							if( bundle != null )
							{
								try
								{
									String authorization = getAuthorization( "getUserInfo", token, userID );
									GetUserInfoRequest manageRequest = new GetUserInfoRequest( context );
									// When the exchange produced no cookie, the sessionID passed
									// in is used; a new cookie is persisted for
									// getUserInfoThirdPart.
									String sessionID1 = bundle.getString( "Set-Cookie", "" );
									LogUtils.d( TAG, "sessionID1 length = " + ( sessionID1 == null ? 0 : sessionID1.length() ) );
									if( sessionID1 == null || "".equals( sessionID1 ) )
									{
										manageRequest.setCookie( sessionID );
									}
									else
									{
										manageRequest.setCookie( sessionID1 );
										SharedPreferencesUtils.setSharedStringData( context, "Set-Cookie", sessionID1 );
									}

									// Null arguments leave the request's corresponding fields
									// unset instead of writing null into them.
									if( userID != null )
										manageRequest.setmUserID( userID );
									if( queryRangeFlag != null )
										manageRequest.setmQueryRangeFlag( queryRangeFlag );
									if( authorization != null )
										manageRequest.setAuthorization( authorization );
									String request = manageRequest.packageXML();
									String respone = manageRequest.execute( request );
									Bundle params = manageRequest.unPackageXML( respone );
									// unPackageXML keeps the parsed profile under
									// "getUserInfoTag"; without it the call fails.
									if( params != null && params.containsKey( "getUserInfoTag" ) )
									{
										UserInfo userInfo = (UserInfo)params.get( "getUserInfoTag" );
										// Success requires a head picture URL. The caller then
										// receives the image bytes under IMG_BYTE_KEY, not the
										// UserInfo itself. downHeadImg runs synchronously here,
										// and its callback posts to mHandler.
										if( userInfo != null && userInfo.getHeadPictureURL() != null )
										 downHeadImg( context, userInfo.getHeadPictureURL(), new CommonCallback()
										{
											@Override
											public void onSuccess( Bundle bundle )
											{
												// The Bundle rides on the Message so the main-thread
												// handler can hand it to mCallback.
												Message msg = new Message();
												msg.setData( bundle );
												msg.what = GET_IMG_SUCCESSFUL;
												mHandler.sendMessage( msg );
											}

											@Override
											public void onFail( int code )
											{
												mHandler.sendEmptyMessage( GET_IMG_ERROR );
											}
										});
										else
										mHandler.sendEmptyMessage( GET_IMG_ERROR );
									}
									else
									{
										mHandler.sendEmptyMessage( GET_IMG_ERROR );
									}
								} catch ( IOException e )
								{
									LogUtils.e( TAG, "Exception e = " + e.getMessage() );
									mHandler.sendEmptyMessage( GET_IMG_ERROR );
								} catch ( XmlPullParserException e )
								{
									LogUtils.e( TAG, "Exception e = " + e.getMessage() );
									mHandler.sendEmptyMessage( GET_IMG_ERROR );
								} catch( Exception e )
								{
									LogUtils.e( TAG, "Exception e = " + e.getMessage() );
									mHandler.sendEmptyMessage( GET_IMG_ERROR );
								}
							}
							else
							{
								mHandler.sendEmptyMessage( GET_IMG_ERROR );
							}
						}
						@Override
						public void onFail( int code )
						{
							mHandler.sendEmptyMessage( GET_IMG_ERROR );
						}
					});
				} catch ( IOException e1 )
				{
					mHandler.sendEmptyMessage( GET_IMG_ERROR );
				}
				
			}
		} );
		thread.start();
	}
	
	/**
	 * Same profile query as getUserInfo without the token exchange. It depends on a cookie already
	 * stored under "Set-Cookie", such as the one saved by getUserInfo or upLoadPhoto. With none
	 * stored it fails at once with GET_IMG_ERROR.
	 */
	public void getUserInfoThirdPart( final Context context, final String userID, final String token,
			final String sessionID, final String queryRangeFlag,
			CommonCallback commonCallback )
	{
		mCallback = commonCallback;
		Thread thread = new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Computed before the cookie check, so a null token or HMAC failure throws
					// here and is caught below.
					String authorization = getAuthorization( "getUserInfo", token, userID );
					GetUserInfoRequest manageRequest = new GetUserInfoRequest( context );
					String cookie = SharedPreferencesUtils.getSharedStringData( context, "Set-Cookie" );
					LogUtils.d( TAG, "cookie length = " + ( cookie == null ? 0 : cookie.length() ) );
					if( cookie == null || "".equals( cookie ) )
					{
						mHandler.sendEmptyMessage( GET_IMG_ERROR );
					}
					else
					{
						manageRequest.setCookie( cookie );

						if( userID != null )
							manageRequest.setmUserID( userID );
						if( queryRangeFlag != null )
							manageRequest.setmQueryRangeFlag( queryRangeFlag );
						if( authorization != null )
							manageRequest.setAuthorization( authorization );
						String request = manageRequest.packageXML();
						String respone = manageRequest.execute( request );
						Bundle params = manageRequest.unPackageXML( respone );
						if( params != null && params.containsKey( "getUserInfoTag" ) )
						{
							UserInfo userInfo = (UserInfo)params.get( "getUserInfoTag" );
							if( userInfo != null && userInfo.getHeadPictureURL() != null )
							 downHeadImg( context, userInfo.getHeadPictureURL(), new CommonCallback()
							{
								@Override
								public void onSuccess( Bundle bundle )
								{
									Message msg = new Message();
									msg.setData( bundle );
									msg.what = GET_IMG_SUCCESSFUL;
									mHandler.sendMessage( msg );
								}

								@Override
								public void onFail( int code )
								{
									mHandler.sendEmptyMessage( GET_IMG_ERROR );
								}
							});
							else
							mHandler.sendEmptyMessage( GET_IMG_ERROR );
						}
						else
						{
							mHandler.sendEmptyMessage( GET_IMG_ERROR );
						}
					}
				} catch ( IOException e )
				{
					LogUtils.e( TAG, "Exception e = " + e.getMessage() );
					mHandler.sendEmptyMessage( GET_IMG_ERROR );
				} catch ( XmlPullParserException e )
				{
					LogUtils.e( TAG, "Exception e = " + e.getMessage() );
					mHandler.sendEmptyMessage( GET_IMG_ERROR );
				} catch( Exception e )
				{
					LogUtils.e( TAG, "Exception e = " + e.getMessage() );
					mHandler.sendEmptyMessage( GET_IMG_ERROR );
				}
			}
		} );
		thread.start();
	}

	/**
	 * Runs synchronously and posts what=100 to the given handler. On success the parsed Bundle is
	 * the message obj; if packaging, sending or parsing throws, the obj is null. Exceptions are
	 * swallowed, and the log line is written only when a handler is present.
	 */
	public void userThirdAuth( Context mContext, Handler handle, String ThirdAccoutType, String ThirdAccout, String ThirdToken )
	{
		UserThirdAuthRequest thirdReq = new UserThirdAuthRequest( mContext );
		
		thirdReq.setmAccoutType( ThirdAccoutType );
		thirdReq.setmThirdToken( ThirdToken );
		thirdReq.setmAccout( ThirdAccout );
		try
		{
			String request = thirdReq.packageXML();
			String result = thirdReq.execute( request );
			Bundle bundle = thirdReq.unPackageXML( result );
			if( handle != null )
				handle.obtainMessage( 100, bundle ).sendToTarget();
			// Returning here keeps the failure message below from also being sent.
			return;
		} catch ( XmlPullParserException e )
		{
			
		} catch( Exception e )
		{
		}
		
		if( handle != null )
		{
			LogUtils.e( "HW", "UserThirdAuth Maybe Exception" );
			handle.obtainMessage( 100, null ).sendToTarget();
		}
		
		
	}
	

	/**
	 * Bound to the main looper, so callbacks run on the main thread whichever worker posted. Each
	 * message goes to whatever mCallback holds when it is handled.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (null == msg)
			{
				return;
			}
			Bundle params;
			switch (msg.what)
			{
				case GET_IMG_SUCCESSFUL:
					try
					{
						// The catch turns any exception thrown by the caller's onSuccess into an
						// onFail(-1) on the same callback.
						params = msg.getData();
						if(mCallback != null)
							mCallback.onSuccess(params);
					} catch (Exception e)
					{
						if(mCallback != null)
							mCallback.onFail(-1);
					}

					break;
				case GET_IMG_ERROR:
					if(mCallback != null)
						mCallback.onFail(-1);
					break;
				case UPLOAD_IMG_SUCCESSFUL:
					try
					{
						params = msg.getData();
						if(mCallback != null)
							mCallback.onSuccess(params);
					} catch (Exception e)
					{
						if(mCallback != null)
							mCallback.onFail(-1);
					}

					break;
				case UPLOAD_IMG_ERROR:
					if(mCallback != null)
						mCallback.onFail(-1);
					break;
			}
		}

	};
	
	/**
	 * Turns each byte into two uppercase hex digits, so {0x0A, 0xFF} becomes "0AFF"; a null array
	 * returns null.
	 */
	private static String byteToHex(byte[] b)  
	{  
		if (b != null)
		{
			StringBuilder sb = new StringBuilder("");  
	        for (int i = 0; i < b.length; i++)  
	        {  
	            int number = b[i] & 0xff;// 加上0xFF使它不会小于0  
	            String hex = Integer.toHexString(number);  
	            // Single-digit values get a leading zero: 10 gives "a", which becomes "0a", so
	            // every byte takes exactly two characters.
	            if (hex.length() == 1)  
	            {  
	                sb.append("0" + hex);  
	            }  
	            else   
	            {  
	                sb.append(hex);  
	            }  
	        }  
	        
	        return sb.toString().toUpperCase(Locale.US).trim();  
		}
		
		return null;
    }
	
	/**
	 * Returns HMAC-SHA256 of the UTF-8 bytes of sign, keyed by the UTF-8 bytes of keys, as 64
	 * uppercase hex characters. Any exception, including one caused by a null argument, yields
	 * null.
	 */
	public static String hmacsha256( String sign, String keys )
	{
		String keyString = null;
		try
		{
			byte[] keyBytes = keys.getBytes( "UTF-8" );
			byte[] signBytes = sign.getBytes( "UTF-8" );
			SecretKey key = new SecretKeySpec( keyBytes, "HMACSHA256" );
			// The Mac is looked up by the key's own algorithm name, so key and Mac always name the
			// same algorithm.
			Mac mac = Mac.getInstance( key.getAlgorithm() );
			mac.init( key );

			byte[] bytes = mac.doFinal( signBytes );
			
			keyString = byteToHex( bytes );
		} catch ( Exception ex )
		{
		}
		return keyString;
	}
}
