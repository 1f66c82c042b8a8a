/*
 * Locates, for a given certificate, the trusted certificate whose subject is its issuer and whose
 * public key verifies its signature. fromTrustManager prefers the trust manager's own
 * findTrustAnchorByIssuerAndSignature method, called by reflection. When that method is not
 * declared on the trust manager's class, it falls back to indexing the accepted issuers by
 * subject. Both implementations return null when nothing matches and base equality on their
 * backing state.
 */
package com.s.trust.anchor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

/**
 * Finds the trusted certificate that signed a given certificate.
 */
public abstract class TrustAnchorFinder {

  public static TrustAnchorFinder fromTrustManager(X509TrustManager trustManager) {
    try {
      // getDeclaredMethod sees only methods declared on the concrete class, not inherited ones, so
      // a subclass of a trust manager that has the method takes the fallback path.
      Method method = trustManager.getClass().getDeclaredMethod(
              "findTrustAnchorByIssuerAndSignature", X509Certificate.class);
      method.setAccessible(true);
      return new ReflectiveTrustAnchorFinder(trustManager, method);
    } catch (NoSuchMethodException e) {
      return fromCertificates(trustManager.getAcceptedIssuers());
    }
  }

  public static TrustAnchorFinder fromCertificates(X509Certificate... certificates) {
    return new CertificateListTrustAnchorFinder(certificates);
  }

  public abstract X509Certificate findTrustAnchor(X509Certificate certificate);

  static final class CertificateListTrustAnchorFinder extends TrustAnchorFinder {
    /**
     * Keyed by subject so lookup by issuer is one map access; several certificates may share a
     * subject, for example two CA certificates with the same name but different keys, hence a set
     * per subject.
     */
    private final Map<X500Principal, Set<X509Certificate>> certsBySubject = new LinkedHashMap<>();

    CertificateListTrustAnchorFinder(X509Certificate... certs) {
      for (X509Certificate cert : certs) {
        X500Principal subject = cert.getSubjectX500Principal();
        Set<X509Certificate> subjectCerts = certsBySubject.get(subject);
        if (subjectCerts == null) {
          subjectCerts = new LinkedHashSet<>(1);
          certsBySubject.put(subject, subjectCerts);
        }
        subjectCerts.add(cert);
      }
    }

    @Override
    public X509Certificate findTrustAnchor(X509Certificate certificate) {
      X500Principal issuer = certificate.getIssuerX500Principal();
      Set<X509Certificate> subjectCerts = certsBySubject.get(issuer);
      if (subjectCerts == null) return null;

      for (X509Certificate trustedCert : subjectCerts) {
        PublicKey publicKey = trustedCert.getPublicKey();
        try {
          // verify throws if this key did not sign the certificate; the exception is swallowed and
          // the next certificate with that subject is tried, and null is returned once all fail.
          certificate.verify(publicKey);
          return trustedCert;
        } catch (Exception ignored) {
        }
      }
      return null;
    }

    @Override
    public boolean equals(Object other) {
      return other == this || (other instanceof CertificateListTrustAnchorFinder
              && ((CertificateListTrustAnchorFinder) other).certsBySubject.equals(certsBySubject));
    }

    @Override
    public int hashCode() {
      return certsBySubject.hashCode();
    }
  }

  static final class ReflectiveTrustAnchorFinder extends TrustAnchorFinder {

    private final Method findMethod;
    private final X509TrustManager trustManager;

    ReflectiveTrustAnchorFinder(X509TrustManager trustManager, Method findMethod) {
      this.findMethod = findMethod;
      this.trustManager = trustManager;
    }

    @Override
    public X509Certificate findTrustAnchor(X509Certificate certificate) {
      try {
        TrustAnchor trustAnchor = (TrustAnchor) findMethod.invoke(trustManager, certificate);
        return trustAnchor != null ? trustAnchor.getTrustedCert() : null;
      } catch (IllegalAccessException e) {
        // setAccessible(true) was called in fromTrustManager, so an access failure is treated as
        // impossible.
        throw new AssertionError();
      } catch (InvocationTargetException e) {
        // An exception thrown inside the trust manager's method is reported as no anchor found.
        return null;
      }
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof ReflectiveTrustAnchorFinder)) return false;
      ReflectiveTrustAnchorFinder actual = (ReflectiveTrustAnchorFinder) other;
      return trustManager.equals(actual.trustManager) && findMethod.equals(actual.findMethod);
    }

    @Override
    public int hashCode() {
      return trustManager.hashCode() + 31 * findMethod.hashCode();
    }
  }
}
