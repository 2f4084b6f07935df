/*
 * Glide cache key that wraps any object. Equality and hash come from the wrapped object, and the
 * disk cache key is built from the UTF-8 bytes of its toString(). Two keys over equal objects
 * therefore resolve to the same cache entries.
 */
package com.selsalio.company.myGlide;

import com.bumptech.glide.load.Key;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class GlideObjectKey implements Key  {

    Charset CHARSET ;
    {
            CHARSET = Charset.forName("UTF-8");
    }
        private final Object object;

        /**
         * The object must be non-null, because equals, hashCode and updateDiskCacheKey call it
         * directly.
         */
        public GlideObjectKey(Object object) {
            this.object = object;
        }



        @Override
        public String toString() {
            return "ObjectKey{" +
                    "object=" + object +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof GlideObjectKey) {
                GlideObjectKey other = (GlideObjectKey) o;
                return object.equals(other.object);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return object.hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(object.toString().getBytes(CHARSET));
        }
}
