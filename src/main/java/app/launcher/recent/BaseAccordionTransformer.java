package app.launcher.recent;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;

/**
 * Adds no behaviour: the accordion transform unchanged. MainActivity instantiates it by class.
 */
public class BaseAccordionTransformer extends AccordionTransformer {
}
