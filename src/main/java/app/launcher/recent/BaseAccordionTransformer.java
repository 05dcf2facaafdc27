package app.launcher.recent;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;

/**
 * Adds no behaviour; subclasses get the accordion transform unchanged.
 */
public abstract class BaseAccordionTransformer extends AccordionTransformer {
}
