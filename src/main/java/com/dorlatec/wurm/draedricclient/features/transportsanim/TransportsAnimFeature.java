package com.dorlatec.wurm.draedricclient.features.transportsanim;

import com.dorlatec.wurm.draedricclient.ClientFeature;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;

import org.gotti.wurmunlimited.modloader.classhooks.HookManager;

/**
 * Client-side feature: when an animation is requested for a key that starts
 * with one of the configured draedric model prefixes (cart, sled, carpet),
 * the configured substitute key is looked up instead.
 *
 * Target hooks:
 *   com.wurmonline.client.renderer.PlayerBodyRenderable.getAnimation(String)
 *   com.wurmonline.client.renderer.cell.CreatureCellRenderable.getAnimation(String)
 */
public class TransportsAnimFeature implements ClientFeature {

    private static final Logger logger = Logger.getLogger("DraedricClient/transportsanim");

    // ── Configurable fields ────────────────────────────────────────────────────
    private String cartModelPrefix   = "ride.model.structure.draedriccart";
    private String sledModelPrefix   = "ride.model.structure.sled";
    private String carpetModelPrefix = "ride.model.transports.carpet";
    private String substituteKey     = "ride.model.structure.large.cart";

    @Override public String name() { return "transportsanim"; }

    @Override
    public void configure(Properties p) {
        cartModelPrefix   = p.getProperty("feature.transportsanim.cartModelPrefix",   cartModelPrefix).trim();
        sledModelPrefix   = p.getProperty("feature.transportsanim.sledModelPrefix",   sledModelPrefix).trim();
        carpetModelPrefix = p.getProperty("feature.transportsanim.carpetModelPrefix", carpetModelPrefix).trim();
        substituteKey     = p.getProperty("feature.transportsanim.substituteKey",     substituteKey).trim();
        logger.log(Level.INFO, "transportsanim: cart={0}, sled={1}, carpet={2}, substitute={3}",
                new Object[]{cartModelPrefix, sledModelPrefix, carpetModelPrefix, substituteKey});
    }

    /**
     * Patches getAnimation(String) in two classes.
     *
     * The inserted code runs before the original body, checks the first
     * argument ($1), and if it starts with one of the configured prefixes,
     * replaces it with the configured substitute key.
     */
    @Override
    public void preInit() {
        // Config values are pasted into source as string literals, so they must not contain quotes
        // or backslashes; an empty prefix matches every non-null key.
        String body =
            "if ($1 != null && ("
                + "$1.startsWith(\"" + cartModelPrefix  + "\") || "
                + "$1.startsWith(\"" + sledModelPrefix  + "\") || "
                + "$1.startsWith(\"" + carpetModelPrefix + "\")"
                + ")) {"
                + " $1 = \"" + substituteKey + "\";"
                + "}";

        // The body is built once from the values at preInit time; the same text is inserted into
        // both classes.
        installHook("com.wurmonline.client.renderer.PlayerBodyRenderable",     body);
        installHook("com.wurmonline.client.renderer.cell.CreatureCellRenderable", body);
    }

    private void installHook(String className, String body) {
        try {
            ClassPool pool = HookManager.getInstance().getClassPool();
            CtClass cls    = pool.get(className);
            // The descriptor must match exactly, including the AnimationData return type, or
            // getMethod throws.
            CtMethod m     = cls.getMethod(
                    "getAnimation",
                    "(Ljava/lang/String;)Lcom/wurmonline/client/renderer/model/AnimationData;"
            );
            m.insertBefore(body);
            logger.log(Level.INFO, "transportsanim: hooked {0}.getAnimation -> substitute={1}",
                    new Object[]{className, substituteKey});
        } catch (Exception e) {
            logger.log(Level.SEVERE, "transportsanim: failed to install hook on " + className, e);
            // Rethrown so preInit fails; if the first class fails, the second hook is never
            // attempted.
            throw new RuntimeException(e);
        }
    }
}
