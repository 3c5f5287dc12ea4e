// Stand-in for the Android Keystore's "AndroidKeyStore" JCA provider, which Robolectric lacks. Keys are
// made by the JDK and kept for the process; the host's part (a device, here the example or a test)
// registers it with Security.addProvider(new AndroidKeyStoreProvider()).
package androidkeystore;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.StrongBoxUnavailableException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers a KeyStore and EC and RSA key pair generators that share one static alias map: a
 * generator stores each pair it makes under its spec's alias, and any KeyStore instance reads,
 * lists and deletes those entries.
 */
public final class AndroidKeyStoreProvider extends Provider {
    /** The keys of the process, by alias, shared by every KeyStore instance. */
    private static final Map<String, KeyPair> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "Android Keystore stand-in");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.EC", Ec.class.getName());
        put("KeyPairGenerator.RSA", Rsa.class.getName());
    }

    /** What the keystore gives for an alias: a certificate that holds only the public key. */
    static final class KeyCertificate extends Certificate {
        private final PublicKey publicKey;

        KeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        /**
         * Returns the public key's encoding, not the DER encoding of an X.509 certificate, which
         * is what the real keystore's self-signed certificate gives.
         */
        @Override
        public byte[] getEncoded() {
            return publicKey.getEncoded();
        }

        /**
         * Accepts any key without checking a signature, unlike a real X.509 certificate, whose
         * verify throws when the signature does not match.
         */
        @Override
        public void verify(PublicKey key) {
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
        }

        @Override
        public String toString() {
            return "KeyCertificate " + publicKey;
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyPair pair = KEYS.get(alias);
            return pair == null ? null : pair.getPrivate();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[] {certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyPair pair = KEYS.get(alias);
            return pair == null ? null : new KeyCertificate(pair.getPublic());
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        /**
         * Throws for every key import, where the real keystore accepts imported key entries.
         */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /** Makes a key pair with the JDK and keeps it under the spec's alias. */
    abstract static class Generator extends KeyPairGeneratorSpi {
        private final String algorithm;
        private String alias;
        private AlgorithmParameterSpec parameters;
        private int keySize = -1;

        Generator(String algorithm) {
            this.algorithm = algorithm;
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            keySize = keysize;
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (params instanceof KeyGenParameterSpec) {
                KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
                if (spec.isStrongBoxBacked()) {
                    // Like a device without a StrongBox secure element.
                    throw new StrongBoxUnavailableException("No StrongBox on this device");
                }
                alias = spec.getKeystoreAlias();
                parameters = spec.getAlgorithmParameterSpec();
                keySize = spec.getKeySize();
            } else if (params instanceof KeyPairGeneratorSpec) {
                alias = ((KeyPairGeneratorSpec) params).getKeystoreAlias();
                keySize = ((KeyPairGeneratorSpec) params).getKeySize();
            } else {
                throw new InvalidAlgorithmParameterException("Expected a KeyGenParameterSpec");
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
                if (parameters != null) {
                    generator.initialize(parameters);
                } else if (keySize > 0) {
                    generator.initialize(keySize);
                }
                KeyPair pair = generator.generateKeyPair();
                if (alias != null) {
                    KEYS.put(alias, pair);
                }
                return pair;
            } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Ec extends Generator {
        public Ec() {
            super("EC");
        }
    }

    public static final class Rsa extends Generator {
        public Rsa() {
            super("RSA");
        }
    }
}
