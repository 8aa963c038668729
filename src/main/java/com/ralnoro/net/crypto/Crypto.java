/*
 * Resolves a cipher name to a provider by reflection. getCrypto reads a comma-separated list of
 * provider class names from the properties, falling back to a built-in default list. It builds
 * each provider through its Properties constructor and returns the first whose comma-separated
 * supported names match the request case-insensitively. getNameFromList splits both lists. The
 * caller then gets the working CipherInterface from openCipher.
 */
package com.ralnoro.net.crypto;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

public abstract class Crypto
{
    private static final String defaultProviders = "com.ralnoro.net.crypto.sas.SasCrypto" +
	"," + "com.ralnoro.net.crypto.rsa.RsaCrypto";

    private String name = null;

    public abstract CipherInterface openCipher () throws CryptoException;
    public abstract String getSupportedNames ();

    public String getName()
    {
	return name;
    }
 
    public void setName( String name )
    {
	// The matched name is stored upper-cased, and a null name throws NullPointerException from
	// toUpperCase.
	this.name = name.toUpperCase();
    }
 
    /**
     * Loads a crypto with a given name. If null is given return null
     *
     * @param name name of the crypto to load
     * @param properties properties that will be given to the crypto
     */
    public static Crypto getCrypto( String name, Properties properties )
    {
	if ( name == null ) {
	    return null;
	}

	Crypto crypto;

	Constructor cryptoConstructor;
	Class cryptoClass;

	String providers;
	// properties must be non-null here, even though a null name is accepted above.
	providers = properties.getProperty( "encryptionProviders", defaultProviders );
	crypto = null;

	Class[] cl1 = new Class[1];
	Object[] obj1 = new Object[1];
	// The loop ends at the first null entry, so with "A,,B" the empty second entry stops it and B
	// is never tried.
	for ( int p = 0; ; p++ ) {
	    String provider;

	    provider = getNameFromList( providers, ',', p );
	    if ( provider == null ) {
		break;
	    }

	    try {
		cryptoClass = Class.forName( provider );
		cl1[0] = Properties.class;
		cryptoConstructor = cryptoClass.getConstructor( cl1 );
		obj1[0] = properties;
		crypto = (Crypto)cryptoConstructor.newInstance( obj1 );
		String supportedNames = crypto.getSupportedNames();
	
		for ( int n = 0; ; n++ ) {
		    String supportedName = getNameFromList( supportedNames, ',', n );
		    if ( supportedName == null ) {
			break;
		    }
		    if ( name.equalsIgnoreCase( supportedName ) ) {
			crypto.setName( supportedName );
			return( crypto );
		    }
		}
	    } catch ( ClassNotFoundException e ) {
		// A missing class for this one provider is skipped silently, while any other load failure
		// is printed and the next provider is tried.
		if ( !provider.equals( "com.ralnoro.net.crypto.rsa.RsaCrypto" ) ) {
		    e.printStackTrace();
		}
	    } catch ( NoSuchMethodException e ) {
		e.printStackTrace();
	    } catch ( InstantiationException e ) {
		e.printStackTrace();
	    } catch ( IllegalAccessException e ) {
		e.printStackTrace();
	    } catch ( InvocationTargetException e ) {
		e.printStackTrace();
	    }
	}

	// This is reached when no provider lists the name or every provider failed to load.
	return null;
    }


    /**
     * Extract a value from a sequence separated by some separator
     * @param names sequence separated by separator
     * @param separator character to delimit values
     * @param n position
     */
    private static String getNameFromList( String names, char separator, int n )
    {
	if ( names == null ) {
	    return null;
	}
    
	int start = 0;
	int end;
	
	int l = names.length();
	// This skips n separators, so for "A,BC" with n=1 start lands on index 2 and the result is
	// "BC". With n=2 start runs to the end and the result is null.
	for ( int i = 0; i < n; i++ ) {
	    for ( ; start < l; start++ ) {
		if ( names.charAt( start ) == separator ) {
		    start++;
		    break;
		}
	    }
	}
	if ( start >= l ) {
	    return null;
	}

	end = start;
	
	for ( ; end < l; end++ ) {
	    if ( names.charAt( end ) == separator ) {
		break;
	    }
	}

	// An empty entry yields null, which callers read as the end of the list.
	if ( end - start == 0 ) {
	    return null;
	}
	return names.substring( start, end );
    }


}
