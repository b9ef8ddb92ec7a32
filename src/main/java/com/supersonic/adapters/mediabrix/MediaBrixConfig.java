/*
 * Holds the MediaBrix provider settings as a lazily created process-wide singleton. It declares
 * appId, baseUrl and zone as mandatory and three optional keys, and validates each key as the base
 * class walks them. appId, baseUrl and the rewarded zone are read from rewarded video settings,
 * while the interstitial zone comes from interstitial settings. The adapter fetches this object on
 * every call instead of caching values, so it always sees the current settings.
 */
package com.supersonic.adapters.mediabrix;

import com.supersonic.mediationsdk.config.AbstractAdapterConfig;
import com.supersonic.mediationsdk.config.ConfigValidationResult;
import com.supersonic.mediationsdk.utils.ErrorBuilder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaBrixConfig extends AbstractAdapterConfig {

	
	private final static String MAX_ADS_PER_SESSION	= "maxAdsPerSession";
	private final static String PROVIDER_NAME = "MediaBrix";
	private final static String APP_ID = "appId";
	private final static String BASE_URL = "baseUrl";
	private final static String ZONE = "zone";
	
	/**
	 * Created on the first getConfigObj call; the synchronized accessor makes concurrent first
	 * calls share one instance.
	 */
	private 	static MediaBrixConfig mInstance =null;
	
	private MediaBrixConfig(){	}
	
	
	public static synchronized MediaBrixConfig getConfigObj(){
		
		if(mInstance == null){
			mInstance = new MediaBrixConfig();
			
		}
			
		return mInstance;
	}
	
	@Override
	protected String getProviderName() {
		return PROVIDER_NAME;
	}

	@Override
	protected ArrayList<String> initializeMandatoryFields() {
		ArrayList<String> mandatoryFields = new ArrayList<String>();
		mandatoryFields.add(APP_ID);
		mandatoryFields.add(BASE_URL);
		mandatoryFields.add(ZONE);
		return mandatoryFields;
	}

	@Override
	protected ArrayList<String> initializeOptionalFields() {
		ArrayList<String> optionalFields = new ArrayList<String>();
		optionalFields.add(MAX_ADS_PER_SESSION);
		optionalFields.add("maxAdsPerIteration");
		optionalFields.add("requestUrl");
		return optionalFields;
	}

	@Override
	protected void validateOptionalField(JSONObject providerSettings,
			String key, ConfigValidationResult configValidationResult) {
		
		try{
			
			// Only maxAdsPerSession gets a value check; the other optional keys are accepted as
			// they are.
			if (MAX_ADS_PER_SESSION.equals(key)){
				// If the value can't be read as an int, getInt throws JSONException and the key is
				// marked invalid below.
				int adsPerSession = providerSettings.getInt(key);
				validateMaxVideos(adsPerSession, configValidationResult);
			}
			
		} catch (JSONException e){
    		e.printStackTrace();
    		configValidationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key,getProviderName(), null));
    	} catch (Throwable e) {
    		configValidationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key,getProviderName(), null));
    	}
		
	}

	@Override
	protected void validateMandatoryField(JSONObject providerSettings,
			String key, ConfigValidationResult configValidationResult) {
		
		   try{
		        // The cast throws ClassCastException for non-string values, such as a numeric
		        // appId of 123, and the Throwable catch turns that into an invalid-key error.
		        String value = (String) providerSettings.get(key);       
		        
		                
		        if(APP_ID.equals(key)){
		            validateAppId (value, configValidationResult);
		        } 

		        if(BASE_URL.equals(key)){
		            validateBaseUrl(value, configValidationResult);
		        } 
		        
		        if(ZONE.equals(key)){
		        	validateZone(value, configValidationResult);
		        }
		        
		    } catch (JSONException e){
		        configValidationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, getProviderName(), null));
		        e.printStackTrace();
		    } catch (Throwable e) {
		        configValidationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, getProviderName(), null));
		    }
		
	}

	@Override
	protected void adapterPostValidation(JSONObject providerSettings,
			ConfigValidationResult configValidationResult) {
		//no implementation
		
	}

	/** GETTERS **/
	public String getAppId(){
		// optString doesn't throw when the key is missing, so these getters never fail on absent
		// settings.
		return mProviderSettings.getRewardedVideoSettings().optString(APP_ID);
	}
	
	public String getBaseUrl(){
		return mProviderSettings.getRewardedVideoSettings().optString(BASE_URL);
	}
	
	public String getRVZone(){
		return mProviderSettings.getRewardedVideoSettings().optString(ZONE);
	}
	
	public String getISZone(){
		// Interstitial settings may hold their own zone. If both zones are equal, the adapter's
		// callbacks always take the rewarded branch, because it compares against that zone first.
		return mProviderSettings.getInterstitialSettings().optString(ZONE);
	}
	
	/**
	 * These package-private wrappers expose the base-class ad caps to the adapter.
	 */
	int getMaxVideos(){
		return getMaxVideosToPresent();
	}
	
	int getMaxRVAdsPerIteration(){
		return getMaxRVAdsPerIterationToPresent();
	}
	
	int getMaxISAdsPerIteration(){
		return getMaxISAdsPerIterationToPresent();
	}
	/** VALIDATE **/
	private void validateAppId(String value, ConfigValidationResult configValidationResult){
		// appId, baseUrl and zone share the same non-empty string check; the key name is passed so
		// any error names the failing field.
		validateNonEmptyString(APP_ID, value, configValidationResult);
	}
	
	private void validateBaseUrl(String value, ConfigValidationResult configValidationResult){
		validateNonEmptyString(BASE_URL, value, configValidationResult);
	}
	
	private void validateZone(String value, ConfigValidationResult configValidationResult){
		validateNonEmptyString(ZONE, value, configValidationResult);
	}
	
}
